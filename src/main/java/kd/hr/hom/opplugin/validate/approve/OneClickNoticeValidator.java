/*
 * Checks each record of a one-click reminder on approval collaboration before the reminder runs. A
 * record is rejected first when its linked onboarding bill has an enrollment status of HAS_ONBRD
 * or BREAK_UP. Otherwise it is rejected unless its approvestatus equals the REJECT status. Each
 * failure adds a fatal error to that record alone, so the rest of the batch is still checked.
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
 * 一键提醒校验器
 */
public class OneClickNoticeValidator extends HRDataBaseValidator {
    /**
     * The stored enrollstatus is compared with the toString() form of these enum constants, so the
     * two must match exactly.
     */
    private static final List<String> enrollStatusSet = Arrays.asList(OnbrdStatusEnum.HAS_ONBRD.toString(),
            OnbrdStatusEnum.BREAK_UP.toString());

    @Override
    public void validate() {
        super.validate();
        // The candidate number is used as a message prefix only when several records are validated
        // together. With three records each message begins with "number："; a single record gets an
        // empty prefix.
        boolean isSingle = dataEntities.length == 1;
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObject onboard = dataEntity.getDynamicObject("onboard");
            String candidateNumber = onboard.getDynamicObject("candidate").getString("number");
            candidateNumber = isSingle ? "" : candidateNumber + "：";
            if (enrollStatusSet.contains(onboard.getString("enrollstatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。",
                                "OneClickNoticeValidator_2", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            } else if (!CollectApproveStatusEnum.REJECT.getStatus().equals(dataEntity.getString("approvestatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s仅可以提醒驳回待提交的信息审核协作。",
                                "OneClickNoticeValidator_3", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }
}
