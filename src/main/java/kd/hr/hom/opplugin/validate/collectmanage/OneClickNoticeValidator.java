/*
 * Checks each record of a one-click reminder on information-collection collaboration. A record is
 * rejected first when its onboarding bill's enrollment status is HAS_ONBRD or BREAK_UP. Otherwise
 * it is rejected unless its collectstatus equals the SUBMIT status. Errors are fatal and attached
 * per record, so one bad record does not stop the others from being checked.
 */
package kd.hr.hom.opplugin.validate.collectmanage;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sdk.hr.hom.common.enums.CollectManageStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * @Description 一键提醒
 */
public class OneClickNoticeValidator extends HRDataBaseValidator {
    private static final List<String> enrollStatusSet = Arrays.asList(OnbrdStatusEnum.HAS_ONBRD.toString(),
            OnbrdStatusEnum.BREAK_UP.toString());

    @Override
    public void validate() {
        super.validate();
        // Prefix rule: with several records each message starts with "candidate number：", while a
        // lone record gets an empty prefix, e.g. two records give "number：" before each text.
        boolean isSingle = dataEntities.length == 1;
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObject onboard = dataEntity.getDynamicObject("onboard");
            // The candidate number is read through a dotted path on the onboarding object in a
            // single call.
            String candidateNumber = onboard.getString("candidate.number");
            candidateNumber = isSingle ? "" : candidateNumber + "：";
            if(enrollStatusSet.contains(onboard.getString("enrollstatus"))){
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。",
                                "OneClickNoticeValidator_2", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            }else if(!CollectManageStatusEnum.SUBMIT.getStatus().equals(dataEntity.getString("collectstatus"))){
                String errMsg = String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s仅可以提醒待提交的信息采集协作。",
                                "OneClickNoticeValidator_4", "hr-hom-opplugin", new Object[0]), candidateNumber);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }
}
