/*
 * Blocks repealing an onboarding confirmation unless the bill is already onboarded and its sync
 * succeeded. The bill id comes from the onbrdBillId option variable, not from the data entities.
 * When that variable is absent, nothing is checked.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * hr-hom-opplugin 撤回入职校验
 */
public class RepealOnbrdConfirmValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        String onbrdBillId = this.getOption().getVariableValue("onbrdBillId");
        if(HRStringUtils.isNotEmpty(onbrdBillId)){
            // The id string must parse as a long, and the bill is loaded with only the two status
            // fields this check needs.
            QFilter idQfilter = new QFilter("id", "=", Long.valueOf(onbrdBillId));
            DynamicObject onbrdBillDy = IOnbrdBillDomainService.getInstance().findOnbrdBill("id,enrollstatus,synchstatus", new QFilter[]{idQfilter});
            String enrollStatus = onbrdBillDy.getString("enrollstatus");//入职状态
            String syncStatus = onbrdBillDy.getString("synchstatus");
            if(!OnbrdStatusEnum.HAS_ONBRD.getValue().equals(enrollStatus) || !SynchStatusEnum.SYNCH_SUCCESS.getValue().equals(syncStatus)){
                String msg= ResManager.loadKDString("只能对入职状态为“已入职”且同步结果为“同步成功”的单据执行“撤回入职”操作。",
                        "RepealOnbrdConfirmValidator_0", "hr-hom-opplugin",
                        new Object[0]);
                // The fatal error is attached to the first data entity only, because one bill id
                // is checked per call.
                addFatalErrorMessage(this.getDataEntities()[0], msg);
            }
        }
    }
}
