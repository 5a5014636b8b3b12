/*
 * Reloads the stored bills to find those whose employee-number scheme is the old-number value. Any
 * entry whose incoming employee number differs from the stored one is rejected. The batch's
 * entries are checked against this stored state, not against each other.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.sdk.hr.hom.common.enums.EmployeeNoSchemeEnum;

public class HomObdExtendEmployeenoValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        // Only the scheme and number fields are loaded. Id 0 is filtered out, so entries without
        // an id are never looked up and always pass.
        DynamicObject[] dynamicObjects = HomCommonRepository.queryDynamicObjectByPks("hom_onbrdbilltpl", "employeenoscheme,ba_em_empnumber",
                Arrays.stream(this.getDataEntities()).map(row -> row.getDataEntity().getLong("id")).filter(id -> id != 0).toArray());
        // Builds stored id → stored number only for bills on OLD_EMPLOYEE_NO. Duplicate ids keep
        // the first value.
        Map<Long, String> employeeNoMap = Arrays.stream(dynamicObjects)
                .filter(row -> EmployeeNoSchemeEnum.OLD_EMPLOYEE_NO.getValue().equals(row.getString("employeenoscheme")))
                .collect(Collectors.toMap(row -> row.getLong("id"), row -> row.getString("ba_em_empnumber"), (k1, k2) -> k1));
        Arrays.stream(this.getDataEntities())
            .forEach(rowData -> {
                String newEmployeeNo = rowData.getDataEntity().getString("ba_em_empnumber");
                // An id that is missing, or that uses another scheme, yields "", which the next
                // check treats as pass.
                String oldEmployeeNo = employeeNoMap.getOrDefault(rowData.getDataEntity().getLong("id"), "");
                // For example, if the stored number is X, an incoming Y fails while an incoming X
                // passes. A blank stored number always passes, and a null incoming number fails
                // against a non-blank stored one.
                if (HRStringUtils.isNotEmpty(oldEmployeeNo) && !oldEmployeeNo.equals(newEmployeeNo)) {
                    String msg = ResManager.loadKDString("是否继承工号为“是”，导入工号的值和原工号需一致，请修改。",
                        "HomObdExtendEmployeenoValidator_0",
                        "hr-hom-formplugin");
                    this.addErrorMessage(rowData, msg);
                }
            });
    }
}
