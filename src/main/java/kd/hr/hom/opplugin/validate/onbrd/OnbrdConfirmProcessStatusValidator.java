/*
 * Rejects any bill whose processstatus equals the end-process value of the status enum, adding one
 * fatal message for each such bill.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.common.enums.ProcessStatusEnum;

public class OnbrdConfirmProcessStatusValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject onbrdBillInfo = dataEntity.getDataEntity();
            String processStatus = onbrdBillInfo.getString("processstatus");
            // Only an exact match on the end-process value blocks the bill; every other status
            // passes this check.
            if (HRStringUtils.equals(ProcessStatusEnum.END_PROCESS.getValue(), processStatus)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\u5165\u804c\u6d41\u7a0b\u5df2\u7ed3\u675f\uff0c\u4e0d\u80fd\u6267\u884c\u786e\u8ba4\u5165\u804c\u64cd\u4f5c\u3002", "OnbrdConfirmProcessStatusValidator_0", "hr-hom-opplugin"));
            }
        }
    }
}
