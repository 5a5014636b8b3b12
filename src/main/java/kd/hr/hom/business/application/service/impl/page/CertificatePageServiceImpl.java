/*
 * Checks candidate certificates (hcf_cancre) and copies certificate data onto onboarding bills.
 * The number format is checked only for the ID card type. The duplicate search looks for other
 * certificates with the same type and number and returns the candidates that hold them.
 * getCreTypeIdMap lists one candidate's certificates. synOnbrdCreNumber writes a certificate's
 * type and number, or nulls, onto a bill and saves it through the onboarding bill domain service.
 */
package kd.hr.hom.business.application.service.impl.page;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.page.ICertificatePageService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.constant.HcfCanCreConstants;
import kd.hr.hom.common.util.IDCardUtils;

/**
 * 证件信息页面服务实现：候选人证件（hcf_cancre）的校验及与入职单的同步
 */
public class CertificatePageServiceImpl implements ICertificatePageService {

    private static final String HCF_CANCRE = "hcf_cancre";

    private static final String ONBRD_INFO = "hom_onbrdinfo";

    @Override
    public boolean validateCreNumber(DynamicObject credentialsType, String credentialsNumber) {
        // A null type, or any type other than the ID card, is accepted without checking the
        // number.
        if (credentialsType == null
            || !HcfCanCreConstants.CREDENTIALSTYPE_ID_IDCARD.equals(credentialsType.getLong("id"))) {
            return true;
        }
        // The number is valid exactly when IDCardUtils.parse returns a result.
        return IDCardUtils.parse(credentialsNumber) != null;
    }

    /**
     * 候选人的证件：证件 id 到证件类型 id
     */
    public Map<Long, Long> getCreTypeIdMap(Long candidateId) {
        DynamicObject[] certificates = HomCommonRepository.queryDynamicObjects(HCF_CANCRE, "id,credentialstype",
            new QFilter[] {new QFilter("candidate", "=", candidateId)});
        // Certificate ids are unique, so the map has one entry per certificate of this candidate.
        return Arrays.stream(certificates).collect(
            Collectors.toMap(cert -> cert.getLong("id"), cert -> cert.getLong("credentialstype.id")));
    }

    /**
     * 持有同类型同号码的其他证件的候选人 id；号码为空时不算重复
     */
    public Set<Long> judgeCertificateIfDuplicate(DynamicObject credentialsType, String credentialsNumber,
        Long currentCertId) {
        if (credentialsType == null || HRStringUtils.isEmpty(credentialsNumber)) {
            return Collections.emptySet();
        }
        // Matches the same type and the same number, leaving out the certificate being edited by
        // its id.
        QFilter filter = new QFilter("credentialstype", "=", credentialsType.getLong("id"))
            .and("number", "=", credentialsNumber).and("id", "!=", currentCertId);
        // Collected into a set, so a candidate with several matches appears once. The current
        // candidate can appear too, if it holds another matching certificate.
        return Arrays.stream(HomCommonRepository.queryDynamicObjects(HCF_CANCRE, "candidate", new QFilter[] {filter}))
            .map(cert -> cert.getLong("candidate.id")).collect(Collectors.toSet());
    }

    /**
     * 把证件的类型和号码同步到入职单；证件为 null 时清空入职单的证件信息
     */
    public void synOnbrdCreNumber(long onbrdBillId, DynamicObject certInfo) {
        // Only the three fields needed are loaded; a missing bill is ignored without error.
        DynamicObject onbrdBill = HomCommonRepository.queryDynamicObjectByPk(ONBRD_INFO,
            "id,certificatetype,certificatenumber", onbrdBillId);
        if (onbrdBill == null) {
            return;
        }
        // Both fields are set from the same certificate, so a null certificate clears both.
        onbrdBill.set("certificatetype", certInfo == null ? null : certInfo.getDynamicObject("credentialstype"));
        onbrdBill.set("certificatenumber", certInfo == null ? null : certInfo.getString("number"));
        IOnbrdBillDomainService.getInstance().saveOnbrdBillInfos(new DynamicObject[] {onbrdBill});
    }
}
