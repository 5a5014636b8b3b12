/*
 * Stops a returning person's onboarding from reusing the former employee number. Only entities
 * whose viewtype is AGAIN and whose employee number scheme is not OLD_EMPLOYEE_NO are checked.
 * validateEmpNumber compares the new number "ba_em_empnumber" with the prior one "bb_em_empnumber"
 * and returns an error message when they match.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hom.common.enums.EmployeeNoSchemeEnum;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;

public class HomObdNewAndOldEmpNumValidator extends AbstractHRBizRuleBaseValidator {

    public HomObdNewAndOldEmpNumValidator() {

    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();

            // Skips both entities that are not of the AGAIN view type and entities that keep the
            // old employee number scheme.
            if (!HRStringUtils.equals(dy.getString("viewtype"),     ViewTypeEnum.AGAIN.getCode())
                || HRStringUtils.equals(dy.getString("employeenoscheme"),  EmployeeNoSchemeEnum.OLD_EMPLOYEE_NO.getValue())){
                continue;
            }

            // 工号
            Optional<String> numberResult = validateEmpNumber(dy);
            numberResult.ifPresent(msg -> this.addErrorMessage(dataEntity, msg));
        }
    }


    private Optional<String> validateEmpNumber(DynamicObject dy){
        String newEmpNo = dy.getString("ba_em_empnumber");
        String oldEmpNo = dy.getString("bb_em_empnumber");
        // An empty new number never fails, even when the old number is also empty.
        if(HRStringUtils.isNotEmpty(newEmpNo) && HRStringUtils.equals(newEmpNo, oldEmpNo)){
            // Besides reporting the error, this clears "newemployeeno" on the entity itself, so
            // the check changes data. For example, new "E001" and old "E001" give the error and
            // leave newemployeeno empty.
            dy.set("newemployeeno", "");
            return Optional.of(ResManager.loadKDString("新工号不允许与前工号相同。",
                    "HomObdNewAndOldEmpNumValidator_0", "hr-hom-opplugin"));
        }
        return Optional.empty();
    }


}
