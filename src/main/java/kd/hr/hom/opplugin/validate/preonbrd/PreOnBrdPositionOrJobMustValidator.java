/*
 * Requires every onboarding row from onBrdListStr to have a value in ba_po_position or ba_po_job.
 * Only the first row missing both is reported, as a plain error on every bill in the batch. An
 * absent or empty variable skips the check.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 预入职岗位 / 职位 都没填校验
 */
public class PreOnBrdPositionOrJobMustValidator extends AbstractHRBizRuleBaseValidator {
    
    @Override
    public void validate() {
        // 入职信息列表
        String onBrdListStr = getOption().getVariableValue("onBrdListStr", null);
        if (HRStringUtils.isEmpty(onBrdListStr)) {
            return;
        }
        List<DynamicObject> onBrdList = (List<DynamicObject>) SerializationUtils.deSerializeFromBase64(onBrdListStr);
        
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String msg = validateMsg(onBrdList);
            if (HRStringUtils.isNotEmpty(msg)) {
                addErrorMessage(dataEntity, msg);
            }
        }
    }
    
    private String validateMsg(List<DynamicObject> onBrdList) {
        // The loop returns at the first row where both are empty, so with rows 2 and 5 failing
        // only row 2 is shown.
        for (int i = 0; i < onBrdList.size(); i++) {
            DynamicObject entry = onBrdList.get(i);
            DynamicObject aJob = entry.getDynamicObject("ba_po_job");
            DynamicObject aPosition = entry.getDynamicObject("ba_po_position");
            if (HRObjectUtils.isEmpty(aPosition) && HRObjectUtils.isEmpty(aJob)) {
                return String.format(ResManager.loadKDString("第%1$s行: 岗位和职位不能同时为空，请至少填写一个",
                        "PreOnBrdPositionOrJobMustValidator_0", "hr-hom-opplugin"), i + 1);
            }
        }
        // An empty string, not null, signals success to the isNotEmpty test in validate.
        return "";
    }
}
