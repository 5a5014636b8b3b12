/*
 * Defines how onboarding bills and candidate records are kept in step. fillByCertNumber links each
 * bill to a candidate first. The sync methods then push the bill's basic data, certificate,
 * contact and address to that candidate.
 */
package kd.hr.hom.business.application.service.hcf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 候选人信息应用服务：入职单与候选人（hcf）信息的同步
 */
public interface ICandidateInfoApplicationService {

    /**
     * Resolves the implementation through ServiceFactory on every call rather than caching it.
     */
    static ICandidateInfoApplicationService getInstance() {
        return ServiceFactory.getService(ICandidateInfoApplicationService.class);
    }

    /**
     * 根据证件号，同步候选人到入职单（没有时新建候选人）
     */
    void fillByCertNumber(DynamicObject[] onbrdBills);

    /**
     * 入职单的基本信息同步到候选人
     */
    void syncCanBaseInfo(DynamicObject[] onbrdBills);

    /**
     * 入职单的证件同步到候选人证件
     */
    void synCanCertificate(DynamicObject[] onbrdBills);

    /**
     * 入职单的联系方式同步到候选人联系信息
     */
    void syncCanContactInfo(DynamicObject[] onbrdBills);

    /**
     * 入职单的地址同步到候选人地址信息
     */
    void syncCanAddressInfo(DynamicObject[] onbrdBills);
}
