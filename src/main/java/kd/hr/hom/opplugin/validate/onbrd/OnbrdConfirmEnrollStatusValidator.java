/*
 * Lets a bill pass only when its enrollment status is the waiting-to-onboard value and its sync
 * status is the sync-waiting value. Any other bill gets one fatal message.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

public class OnbrdConfirmEnrollStatusValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject onbrdBill = dataEntity.getDataEntity();
            // Both comparisons call equals on the enum value, so a null enrollstatus or
            // synchstatus counts as a mismatch and the bill is rejected.
            if (!OnbrdStatusEnum.WAIT_ONBRD.getValue().equals(onbrdBill.getString("enrollstatus"))
                    || !SynchStatusEnum.SYNCH_WAIT.getValue().equals(onbrdBill.getString("synchstatus"))) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\u53ea\u80fd\u5bf9\u5165\u804c\u72b6\u6001\u4e3a\u201c\u5165\u804c\u6d41\u7a0b\u4e2d\u201d\u4e14\u5165\u804c\u540c\u6b65\u7ed3\u679c\u4e3a\u201c\u672a\u540c\u6b65\u201d\u7684\u5355\u636e\u64cd\u4f5c\u201c\u786e\u8ba4\u5165\u804c\u201d\u3002", "OnbrdConfirmEnrollStatusValidator_0", "hr-hom-opplugin"));
            }
        }
    }
}
