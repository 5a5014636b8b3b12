/*
 * Writes onboarding data to the candidate side. For a rehire it loads the former employee, its
 * person and the bill's candidate, links the person to the candidate and copies the name.
 * syncPerson2CandidateInfo then flags and saves the bill. The other methods read a candidate's
 * child rows under extra filters and save candidate data in bulk through HomCommonRepository.
 */
package kd.hr.hom.business.application.service.impl.hcf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 入职到候选人（hcf）的应用服务实现
 */
public class HomToHcfAppService implements IHomToHcfAppService {

    /**
     * Entity number of the candidate record, used for reads and saves.
     */
    private static final String HCF_CANDIDATE = "hcf_candidate";

    /**
     * 原员工的人员（hrpi_person）关联到候选人，并带上其姓名
     */
    @Override
    public void syncPersonV2CandidateWithoutSaveBill(DynamicObject onbrdBill) {
        // Only the employee's person field is loaded, which is all the link needs.
        DynamicObject employee = HomCommonRepository.queryDynamicObjectByPk("hrpi_employee", "person",
            onbrdBill.getLong("bb_em_tid.id"));
        DynamicObject candidate = HomCommonRepository.queryDynamicObjectByPk(HCF_CANDIDATE, null,
            onbrdBill.getLong("candidate.id"));
        // A missing former employee or candidate stops the sync with a business exception before
        // anything is saved.
        if (employee == null || candidate == null) {
            throw new KDBizException(ResManager.loadKDString("再入职人员的原员工或候选人不存在。", "HomToHcfAppService_0",
                "hr-hom-business"));
        }
        // The person is read only to take its name.
        DynamicObject person = HomCommonRepository.queryDynamicObjectByPk("hrpi_person", "name", employee.getLong("person"));
        // The person link is set even when the person record is missing; only the name copy
        // depends on it.
        candidate.set("person", employee.getLong("person"));
        if (person != null) {
            candidate.set("name", person.getString("name"));
        }
        // The candidate is saved here, but the onboarding bill is not.
        HomCommonRepository.saveOne(HCF_CANDIDATE, candidate);
    }

    @Override
    public void syncPerson2CandidateInfo(DynamicObject onbrdInfo) {
        // The sync runs first, so if it throws, the bill is neither flagged nor saved.
        syncPersonV2CandidateWithoutSaveBill(onbrdInfo);
        // Records on the bill that the candidate has been synced.
        onbrdInfo.set("issyntohcf", true);
        HomCommonRepository.saveOne("hom_onbrdinfo", onbrdInfo);
    }

    @Override
    public DynamicObjectCollection getMultiRowEntity(long candidateId, String entityNumber) {
        // An empty filter array means only the candidate filter applies.
        return getMultiRowEntity(candidateId, entityNumber, new QFilter[0]);
    }

    @Override
    public DynamicObjectCollection getMultiRowEntity(Long candidateId, String entityNumber, QFilter[] filters) {
        // The array gets one extra slot for the candidate filter; with two filters it becomes
        // length 3, and the candidate filter is at index 2.
        QFilter[] candidateFilters = Arrays.copyOf(filters, filters.length + 1);
        candidateFilters[filters.length] = new QFilter("candidate", "=", candidateId);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // The query array is copied into a new collection so callers get a
        // DynamicObjectCollection.
        rows.addAll(Arrays.asList(HomCommonRepository.queryDynamicObjects(entityNumber, "", candidateFilters)));
        return rows;
    }

    @Override
    public Map<String, Object> saveOrUpdateCandidates(List<Map<String, DynamicObjectCollection>> data) {
        // Each map pairs entity numbers with rows, and each entity's rows are saved in one call in
        // iteration order.
        data.forEach(rowsByEntity -> rowsByEntity.forEach((entityNumber, rows) ->
            HomCommonRepository.saveDynamicObjects(entityNumber, rows.toArray(new DynamicObject[0]))));
        Map<String, Object> result = new HashMap<>(2);
        // Success is reported as TRUE whenever every save returns; a failing save throws, so no
        // result is produced.
        result.put("success", Boolean.TRUE);
        return result;
    }

    @Override
    public void saveCandidateDataByOp(DynamicObject[] candidates) {
        // Saves the given candidates as they are, with no checks of their own.
        HomCommonRepository.saveDynamicObjects(HCF_CANDIDATE, candidates);
    }
}
