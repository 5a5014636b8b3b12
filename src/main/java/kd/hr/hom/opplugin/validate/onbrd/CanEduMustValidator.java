/*
 * Runs for imports only and checks each imported education record. When the graduate school is the
 * one whose id equals BaseDataIdConstants.HBSS_COLLEGE_OTHER_SCHOOL, the free-text schoolrecord
 * must be filled in.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.common.constant.BaseDataIdConstants;

/**
 * 录用数据中的学校名称等检验是否详细填写
 */
public class CanEduMustValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate(){
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        if(!HRStringUtils.equals(fromOperation, "import")){
            return;
        }
        for(ExtendedDataEntity dataEntity : this.getDataEntities()){
            DynamicObject dy = dataEntity.getDataEntity();
            // The graduate school reference is read without a null check, so this rule relies on
            // each imported record having one.
            Long schoolID = dy.getDynamicObject("graduateschool").getLong("id");
            // Both conditions must hold: any other school passes whatever schoolrecord holds, and
            // the special school passes once schoolrecord has text.
            if(BaseDataIdConstants.HBSS_COLLEGE_OTHER_SCHOOL.equals(schoolID) && HRStringUtils.isEmpty(dy.getString("schoolrecord"))){
                String errorMsg =
                    ResManager.loadKDString("当院校名称为其他院校时，其他院校列不能为空。", "CanEduMustValidator_0", "hr-hom-opplugin", new Object[0]);
                this.addErrorMessage(dataEntity,errorMsg);
            }
        }
    }
}
