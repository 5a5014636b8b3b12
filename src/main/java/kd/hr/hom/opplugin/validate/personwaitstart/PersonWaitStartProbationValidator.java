/*
 * When isprobation reads as true, it requires both the probation time and its unit. Otherwise it
 * clears both fields on the record, so this validator also changes the data being saved.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 待入职人员信息表保存校验
 */
public class PersonWaitStartProbationValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();

            String probationTime = dy.getString("probationtime");
            String isProbation = dy.getString("isprobation");
            String perprobationtime = dy.getString("perprobationtime");
            // isprobation is read as a string. parseBoolean yields true only for "true" in any
            // letter case, so null or any other text takes the clearing branch.
            if (Boolean.parseBoolean(isProbation)) {
                // One message covers either field or both being empty.
                if (HRStringUtils.isEmpty(probationTime) || HRStringUtils.isEmpty(perprobationtime)) {
                    String errorMsg = ResManager.loadKDString("是否试用期为“是”时，必须填写试用期和试用期限单位。", "PersonWaitStartProbationValidator_0",
                            "hr-hom-opplugin", new Object[0]);
                    addErrorMessage(dataEntity, errorMsg);
                }
            } else {
                // 非试用期时清空试用期及试用期限单位
                dy.set("perprobationtime", null);
                // Both fields are cleared even if they are already empty.
                dy.set("probationtime", null);
            }

        }
    }

}
