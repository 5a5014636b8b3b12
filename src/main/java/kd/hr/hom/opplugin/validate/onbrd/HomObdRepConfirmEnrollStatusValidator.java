/*
 * Blocks the "withdraw onboarding" operation unless the bill's onboarding status is "onboarded"
 * and its sync result is "sync succeeded". Each selected entity is checked on its own.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/***
 *
 *  回退入职校验器
 */
public class HomObdRepConfirmEnrollStatusValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            String enrollStatus = dy.getString("enrollstatus");
            String syncStatus = dy.getString("synchstatus");
            // Both conditions must hold. A bill that is onboarded but whose sync is still pending
            // fails, and so does a null status, because equals is called on the enum value rather
            // than on the field.
            if (!OnbrdStatusEnum.HAS_ONBRD.getValue().equals(enrollStatus) || !SynchStatusEnum.SYNCH_SUCCESS.getValue().equals(syncStatus)) {
                String msg = ResManager.loadKDString("只能对入职状态为“已入职”且同步结果为“同步成功”的单据执行“撤回入职”操作。", "HomObdRepConfirmEnrollStatusValidator_0", "hr-hom-opplugin");
                // The error is fatal, so that entity cannot continue with the operation.
                this.addFatalErrorMessage(dataEntity, msg);
            }
        }
    }
}
