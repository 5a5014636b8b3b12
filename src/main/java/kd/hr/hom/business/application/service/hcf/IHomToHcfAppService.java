package kd.hr.hom.business.application.service.hcf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职到候选人（hcf）的应用服务
 */
public interface IHomToHcfAppService {

    static IHomToHcfAppService getInstance() {
        return ServiceFactory.getService(IHomToHcfAppService.class);
    }

    /**
     * 再入职：前员工的人员信息同步到候选人，不保存入职单
     */
    void syncPersonV2CandidateWithoutSaveBill(DynamicObject onbrdBill);

    /**
     * 同步候选人信息：再入职：前员工的人员信息同步到候选人，并保存入职单
     *
     * @param onbrdInfo 入职单
     */
    void syncPerson2CandidateInfo(DynamicObject onbrdInfo);
}
