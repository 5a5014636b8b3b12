/*
 * For each data entity, passes the credential type and number to the certificate page service's
 * validateCreNumber, and adds a fatal "ID card number check failed" error when it returns false.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;
import kd.hr.hom.business.application.service.page.ICertificatePageService;

/**
 * @description: 新增身份证时，校验证件号码是否符合规则
 */
public class CertificateCreNumberValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataDy = entity.getDataEntity();
            DynamicObject credentialsType = dataDy.getDynamicObject("credentialstype");
            String credentialsNumber = dataDy.getString("number");
            ICertificatePageService certificatePageService = new CertificatePageServiceImpl();
            // The type object and the number string are passed through without checks, so empty or
            // null values are left to validateCreNumber to accept or reject.
            boolean flag = certificatePageService.validateCreNumber(credentialsType, credentialsNumber);
            if (!flag) {
                this.addFatalErrorMessage(entity, ResManager.loadKDString("身份证号码校验未通过。",
                        "CertificateCreNumberValidator_0", "hr-hom-opplugin", new Object[]{}));
            }
        }
    }
}
