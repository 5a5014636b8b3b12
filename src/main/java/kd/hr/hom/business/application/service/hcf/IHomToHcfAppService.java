/*
 * Defines the onboarding-to-candidate operations. These cover copying a former employee's person
 * onto the candidate (with or without saving the bill), reading a candidate's multi-row child
 * entities, and saving candidate data in bulk. Callers obtain the registered implementation
 * through getInstance.
 */
package kd.hr.hom.business.application.service.hcf;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职到候选人（hcf）的应用服务
 */
public interface IHomToHcfAppService {

    /**
     * Delegates to ServiceFactory, so the returned object is whichever implementation is
     * registered for this interface.
     */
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

    /**
     * 候选人在多行实体（如 hcf_cancre）上的全部数据
     */
    DynamicObjectCollection getMultiRowEntity(long candidateId, String entityNumber);

    /**
     * 候选人在多行实体上满足条件的数据
     */
    DynamicObjectCollection getMultiRowEntity(Long candidateId, String entityNumber, QFilter[] filters);

    /**
     * 保存或更新候选人的附属数据，每个 Map 为实体编码到数据；结果的 success 为是否成功
     */
    Map<String, Object> saveOrUpdateCandidates(List<Map<String, DynamicObjectCollection>> data);

    /**
     * 保存候选人（hcf_candidate）基础信息
     */
    void saveCandidateDataByOp(DynamicObject[] candidates);
}
