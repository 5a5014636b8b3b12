/*
 * Rejects entries whose certificate number is filled in but fails the format check for its
 * certificate type, adding a fatal error to each failing entry. Entries with no number are never
 * checked and never reported.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;

public class HomObdCertificateFormatValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String certificateNumber = dy.getString("certificatenumber");
            // A blank number skips the format check entirely, so this validator never reports a
            // missing certificate number.
            if (HRStringUtils.isEmpty(certificateNumber)) {
                continue;
            }
            DynamicObject certificateType = dy.getDynamicObject("certificatetype");
            // The type reference is passed as read, with no null check of its own. A new service
            // instance is built for every entry that reaches this point.
            boolean isPass = new CertificatePageServiceImpl().validateCreNumber(certificateType, certificateNumber);
            if (!isPass) {
                String msg = ResManager.loadKDString("“证件号码”格式不正确，请修改。",
                        "HomObdCertificateFormatValidator_0", "hr-hom-opplugin");
                // Uses the fatal-error channel, unlike the date and duplicate validators, which
                // call addErrorMessage.
                this.addFatalErrorMessage(dataEntity, msg);
            }
        }

    }
}
