/*
 * Checks each record of a collection submit before it runs. A record is rejected first when its
 * onboarding bill's enrollment status is HAS_ONBRD or BREAK_UP. Otherwise, on the approve/reject
 * entity it is rejected while it is approving or passed, and on the collection entity unless its
 * collectstatus is the SUBMIT status. Errors are fatal and attached per record.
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
import kd.sdk.hr.hom.common.enums.CollectManageStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 提交校验器
 */
public class SubmitValidator extends HRDataBaseValidator {
    private static final List<String> enrollStatusSet = Arrays.asList(OnbrdStatusEnum.HAS_ONBRD.toString(),
            OnbrdStatusEnum.BREAK_UP.toString());

    private static final List<String> approveStatusSet = Arrays.asList(CollectApproveStatusEnum.APPROVING.getStatus(),
            CollectApproveStatusEnum.PASS.getStatus());

    @Override
    public void validate() {
        super.validate();
        boolean isSingle = dataEntities.length == 1;
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObject onboard = dataEntity.getDynamicObject("onboard");
            String candidateNumber = isSingle ? "" : onboard.getString("candidate.number") + "：";
            boolean isApprove = "hom_collectapprovereject".equals(dataEntity.getDataEntityType().getName());
            if (enrollStatusSet.contains(onboard.getString("enrollstatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。",
                                "SubmitValidator_0", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            } else if (isApprove && approveStatusSet.contains(dataEntity.getString("approvestatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s仅可以提交待提交或驳回待提交的信息审核协作。",
                                "SubmitValidator_1", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            } else if (!isApprove && !CollectManageStatusEnum.SUBMIT.getStatus().equals(dataEntity.getString("collectstatus"))) {
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s仅可以提交待提交的信息采集协作。",
                                "SubmitValidator_2", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }
}
