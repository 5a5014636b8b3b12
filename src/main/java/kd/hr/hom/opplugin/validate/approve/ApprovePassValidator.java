/*
 * Checks each record of a collection approve-pass before it runs. A record is rejected first when
 * its onboarding bill's enrollment status is HAS_ONBRD or BREAK_UP. Otherwise it is rejected
 * unless its approvestatus is the APPROVING status. Errors are fatal and attached per record.
 */
package kd.hr.hom.opplugin.validate.approve;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sdk.hr.hom.common.enums.CollectApproveStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 审批通过校验器
 */
public class ApprovePassValidator extends HRDataBaseValidator {
    private static final List<String> enrollStatusSet = Arrays.asList(OnbrdStatusEnum.HAS_ONBRD.toString(),
            OnbrdStatusEnum.BREAK_UP.toString());

    @Override
    public void validate() {
        super.validate();
        boolean isSingle = dataEntities.length == 1;
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObject onboard = dataEntity.getDynamicObject("onboard");
            String candidateNumber = isSingle ? "" : onboard.getString("candidate.number") + "：";
            if (enrollStatusSet.contains(onboard.getString("enrollstatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。",
                                "ApprovePassValidator_0", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            } else if (!CollectApproveStatusEnum.APPROVING.getStatus().equals(dataEntity.getString("approvestatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s仅可以审批通过审批中的信息审核协作。",
                                "ApprovePassValidator_1", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }
}
