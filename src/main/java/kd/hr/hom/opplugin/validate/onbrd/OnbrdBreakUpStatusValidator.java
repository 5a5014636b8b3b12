/*
 * On the "confirm" operation, reloads the bills listed in the "breakUpOnbrdBillIds" option and
 * makes sure each one is still waiting to onboard. It reads stored data, not the entities in
 * memory, so a status that another user has changed since the page loaded is caught.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

public class OnbrdBreakUpStatusValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        String operateKey = this.getOperateKey();
        // Other operation keys skip the check entirely.
        if (HRStringUtils.equals(operateKey, "confirm")) {
            String breakUpOnbrdBillIds = getOption().getVariableValue("breakUpOnbrdBillIds");
            List<Object> breakUpOnbrdBillIdsList = (List<Object>) SerializationUtils.fromJsonString(breakUpOnbrdBillIds, List.class);
            QFilter idQfilter = new QFilter("id", "in", breakUpOnbrdBillIdsList);
            // Only id and enrollstatus are loaded, which is all the status check needs.
            DynamicObject[] onbrdBillDys = IOnbrdBillDomainService.getInstance().findOnbrdBills("id,enrollstatus", new QFilter[]{idQfilter});
            for (DynamicObject onbrdBillDy : onbrdBillDys) {
                String enrollStatus = onbrdBillDy.getString("enrollstatus");
                if (!HRStringUtils.equals(enrollStatus, OnbrdStatusEnum.WAIT_ONBRD.getValue())) {
                    String msg = ResManager.loadKDString("仅可以终止入职流程中的单据，请刷新当前页面再操作。", "OnbrdBreakUpStatusValidator_0", "hr-hom-opplugin");
                    // The error goes on the first data entity whichever bill failed, and the loop
                    // stops at the first bad bill, so one message at most is added.
                    this.addErrorMessage(this.getDataEntities()[0], msg);
                    return;
                }
            }
        }
    }
}
