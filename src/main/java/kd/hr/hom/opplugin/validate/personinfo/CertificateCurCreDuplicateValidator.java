/*
 * Blocks saving a certificate whose number already belongs to another onboarding candidate. For
 * each entity, the page service returns the ids of candidates holding the same type and number,
 * leaving out this record's id. Those ids go to IOnbrdCommonAppService.validCandidate, which
 * returns a string of candidate numbers. Only a non-empty string produces the fatal error, with
 * that string placed in the message.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

/**
 * @description: 人员档案证件信息‘证件号码重复值’校验
 */
public class CertificateCurCreDuplicateValidator extends HRDataBaseValidator {

    @Override
    public void validate() {

        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity entity : dataEntities) {

            DynamicObject dataDy = entity.getDataEntity();
            DynamicObject credentialsType = dataDy.getDynamicObject("credentialstype");
            String credentialsNumber = dataDy.getString("number");
            Long id = dataDy.getLong("id");
            // 判断证件号码是否重复
            Set<Long> candidateIds = new CertificatePageServiceImpl().judgeCertificateIfDuplicate(credentialsType, credentialsNumber, id);
            // An empty or null set means no other holder was found, so the candidate lookup is
            // skipped.
            if (!CollectionUtils.isEmpty(candidateIds)) {
                String candidateNumStr = IOnbrdCommonAppService.getInstance().validCandidate(candidateIds);
                // Matching candidate ids alone are not enough to fail the check. The error is
                // raised only when validCandidate names at least one candidate.
                if (!HRStringUtils.isEmpty(candidateNumStr)) {
                    String msg = String.format(
                            ResManager.loadKDString("“证件号码”与已有拟入职人员%s数据重复，请检查。", "CertificateCurCreDuplicateValidator_0",
                                    "hr-hom-opplugin", new Object[0]), candidateNumStr);
                    this.addFatalErrorMessage(entity, msg);
                }
            }
        }
    }
}
