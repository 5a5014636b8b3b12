/*
 * Lets onboarding bills be retried only when synchronization failed, unless their person-change
 * status list matches one of three codes.
 */
package kd.hr.hom.opplugin.validate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;
import kd.sdk.hr.hpfs.utils.PerChgStatusUtils;

/**
 * 入职申请 重新提交 操作的校验器
 */
public class OnbrdRetryValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject onbrdBillInfo = entity.getDataEntity();
            List<String> existStatusList = PerChgStatusUtils.getStatus(entity.getDataEntity());

            // A bill whose status list matches "10", "99" or "20" skips the sync check entirely.
            // Only otherwise must synchstatus equal the SYNCH_FAIL value.
            if (!PerChgNewBillUtils.perChgStatusEquals(existStatusList, "10")
                    && !PerChgNewBillUtils.perChgStatusEquals(existStatusList, "99")
                    && !PerChgNewBillUtils.perChgStatusEquals(existStatusList, "20")){
                if(!SynchStatusEnum.SYNCH_FAIL.getValue().equals(onbrdBillInfo.getString("synchstatus"))) {
                    // This is recorded with addErrorMessage, not the fatal variant the other
                    // validators here use.
                    addErrorMessage(entity, ResManager.loadKDString("只能操作同步结果为 “同步失败” 的单据。", "OnbrdRetryValidator_0", "hr-hom-opplugin", new Object[0]));
                }
            }
        }
    }
}
