/*
 * Checks, during import only, that the certificate issue date on each language-skill row is not in
 * the future. Empty dates are accepted.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @description: 语言能力信息证件签发日期校验器
 */
public class LanguageSkillInfoDateValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // Any value other than "import", including the empty default, skips the whole check, so
        // saves from the form are not date-checked here.
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        if (!HRStringUtils.equals(fromOperation, "import")) {
            return;
        }
        // One timestamp is taken before the loop, so every row is compared against the same
        // moment.
        Date curDate = new Date();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject lgabilityInfoFromExcel = dataEntity.getDataEntity();
            Date signofftime = lgabilityInfoFromExcel.getDate("certissuedate");
            if (!HRObjectUtils.isEmpty(signofftime)) {
                // compareTo > 0 rejects only dates strictly later than now. An equal date passes,
                // but a time later on the same day fails.
                if (signofftime.compareTo(curDate) > 0) {
                    String msg = ResManager.loadKDString("证件签发日期不能晚于当前日期。",
                            "LanguageSkillInfoDateValidator_0", "hr-hom-opplugin", new Object[0]);
                    this.addFatalErrorMessage(dataEntity, msg);
                }
            }
        }
    }
}
