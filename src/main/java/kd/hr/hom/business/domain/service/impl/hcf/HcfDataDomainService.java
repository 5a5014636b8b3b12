/*
 * Moves candidate data into the onboarding bill and reads, saves and deletes candidate rows and
 * their attached entities. saveHcfToHom writes field values supplied by the caller.
 * syncDataFormHcfToHom pulls name, gender, nationality and contact details from the candidate
 * side. The remaining methods work on candidate-linked entities by candidate id or record id.
 */
package kd.hr.hom.business.domain.service.impl.hcf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.common.util.HOMObjectUtils;

/**
 * 候选人（HCF）数据领域服务：入职单为 hom_onbrdinfo，候选人为 hcf_candidate，联系方式为 hcf_cancontactinfo
 */
public class HcfDataDomainService implements IHcfDataDomainService {

    private static final String HOM_ONBRDINFO = "hom_onbrdinfo";

    private static final String HCF_CANDIDATE = "hcf_candidate";

    @Override
    public void saveHcfToHom(long onbrdBillId, Map<String, Object> fieldValues) {
        DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk(HOM_ONBRDINFO, "", onbrdBillId);
        // An unknown bill is ignored without error.
        if (bill == null) {
            return;
        }
        // Every entry is set exactly as given, null values included.
        fieldValues.forEach(bill::set);
        HomCommonRepository.updateDynamicObject(HOM_ONBRDINFO, bill);
    }

    @Override
    public void syncDataFormHcfToHom(long onbrdBillId) {
        DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk(HOM_ONBRDINFO, "candidate", onbrdBillId);
        // With no bill, the candidate lookup below uses id 0.
        long candidateId = bill == null ? 0L : bill.getLong("candidate.id");
        DynamicObject candidate = HomCommonRepository.queryDynamicObjectByPk(HCF_CANDIDATE, "", candidateId);
        // Stops when no candidate is found, leaving the bill unchanged.
        if (candidate == null) {
            return;
        }
        DynamicObject contact = HomCommonRepository.queryDynamicObject("hcf_cancontactinfo", "phone,peremail",
            new QFilter[] {new QFilter("candidate", "=", candidateId)});
        Map<String, Object> fieldValues = new HashMap<>(8);
        fieldValues.put("ba_em_name", candidate.get("name"));
        fieldValues.put("gender", candidate.get("gender"));
        fieldValues.put("nationality", candidate.get("nationality"));
        // Phone and email enter the map only when a contact row exists, so a candidate without one
        // never touches those bill fields.
        if (contact != null) {
            fieldValues.put("phone", contact.get("phone"));
            fieldValues.put("peremail", contact.get("peremail"));
        }
        // Each value passes through setDesDyValueIfNotEmpty field by field before the bill is
        // written back in a single update.
        fieldValues.forEach((field, value) -> HOMObjectUtils.setDesDyValueIfNotEmpty(bill, field, value));
        HomCommonRepository.updateDynamicObject(HOM_ONBRDINFO, bill);
    }

    @Override
    public DynamicObject saveCandidate(DynamicObject candidate) {
        return HomCommonRepository.saveOne(HCF_CANDIDATE, candidate);
    }

    @Override
    public void saveHcfAttachedData(String entityNumber, DynamicObject[] rows) {
        HomCommonRepository.saveDynamicObjects(entityNumber, rows);
    }

    @Override
    public Map<Long, DynamicObjectCollection> queryMultiRowEntity(Set<Long> candidateIds, String entityNumber,
        String selectProperties) {
        Map<Long, DynamicObjectCollection> result = new HashMap<>(candidateIds.size());
        // Every requested candidate id gets an entry up front, so an id with no rows maps to an
        // empty collection instead of being missing.
        candidateIds.forEach(candidateId -> result.put(candidateId, new DynamicObjectCollection()));
        DynamicObject[] rows = HomCommonRepository.queryDynamicObjects(entityNumber, selectProperties,
            new QFilter[] {new QFilter("candidate", "in", candidateIds)});
        for (DynamicObject row : rows) {
            // The in filter on candidate ensures each returned row belongs to one of the requested
            // ids, so this lookup always finds a collection.
            result.get(row.getLong("candidate.id")).add(row);
        }
        return result;
    }

    /**
     * 按条件查询候选人，以候选人 id 为键
     */
    public Map<Long, DynamicObject> queryCandidateId(String selectProperties, QFilter[] filters) {
        return Arrays.stream(HomCommonRepository.queryDynamicObjects(HCF_CANDIDATE, selectProperties, filters))
            .collect(Collectors.toMap(candidate -> candidate.getLong("id"), candidate -> candidate));
    }

    @Override
    public void deleteHcfAttachedData(String entityNumber, List<Long> candidateIds) {
        // Deletes every row of the given entity linked to any of the listed candidates.
        HomCommonRepository.deleteByFilter(entityNumber, new QFilter[] {new QFilter("candidate", "in", candidateIds)});
    }

    @Override
    public void deleteByIds(Set<Long> ids, String entityNumber) {
        // Removes rows of any entity by primary key, not limited to candidate data.
        HomCommonRepository.deleteByFilter(entityNumber, new QFilter[] {new QFilter("id", "in", ids)});
    }
}
