/*
 * Checks the personal email on each entry and adds a fatal error when a non-blank value is
 * rejected by StringUtils.isEmail. Blank emails are left alone.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

public class HomObdEmailFormatValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String email = dy.getString("peremail");
            // A blank email counts as not provided rather than malformed, so it is skipped instead
            // of failing the format test.
            if (HRStringUtils.isEmpty(email)) {
                continue;
            }
            if (!StringUtils.isEmail(email)) {
                String msg = ResManager.loadKDString("“电子邮箱”格式不正确，请修改。",
                        "HomObdEmailFormatValidator_0", "hr-hom-opplugin");
                // Same fatal channel as the certificate-number format check.
                this.addFatalErrorMessage(dataEntity, msg);
            }
        }
    }
}
