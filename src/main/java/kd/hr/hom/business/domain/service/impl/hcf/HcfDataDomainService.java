package kd.hr.hom.business.domain.service.impl.hcf;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.common.util.HOMObjectUtils;

/**
 * 候选人（HCF）数据领域服务：入职单为 hom_onbrdinfo，候选人为 hcf_candidate，联系方式为 hcf_cancontactinfo
 */
public class HcfDataDomainService implements IHcfDataDomainService {

    private static final String HOM_ONBRDINFO = "hom_onbrdinfo";

    @Override
    public void saveHcfToHom(long onbrdBillId, Map<String, Object> fieldValues) {
        DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk(HOM_ONBRDINFO, "", onbrdBillId);
        if (bill == null) {
            return;
        }
        fieldValues.forEach(bill::set);
        HomCommonRepository.updateDynamicObject(HOM_ONBRDINFO, bill);
    }

    @Override
    public void syncDataFormHcfToHom(long onbrdBillId) {
        DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk(HOM_ONBRDINFO, "candidate", onbrdBillId);
        long candidateId = bill == null ? 0L : bill.getLong("candidate.id");
        DynamicObject candidate = HomCommonRepository.queryDynamicObjectByPk("hcf_candidate", "", candidateId);
        if (candidate == null) {
            return;
        }
        DynamicObject contact = HomCommonRepository.queryDynamicObject("hcf_cancontactinfo", "phone,peremail",
            new QFilter[] {new QFilter("candidate", "=", candidateId)});
        Map<String, Object> fieldValues = new HashMap<>(8);
        fieldValues.put("ba_em_name", candidate.get("name"));
        fieldValues.put("gender", candidate.get("gender"));
        fieldValues.put("nationality", candidate.get("nationality"));
        if (contact != null) {
            fieldValues.put("phone", contact.get("phone"));
            fieldValues.put("peremail", contact.get("peremail"));
        }
        fieldValues.forEach((field, value) -> HOMObjectUtils.setDesDyValueIfNotEmpty(bill, field, value));
        HomCommonRepository.updateDynamicObject(HOM_ONBRDINFO, bill);
    }

    @Override
    public DynamicObject saveCandidate(DynamicObject candidate) {
        return HomCommonRepository.saveOne("hcf_candidate", candidate);
    }

    @Override
    public void saveHcfAttachedData(String entityNumber, DynamicObject[] rows) {
        HomCommonRepository.saveDynamicObjects(entityNumber, rows);
    }
}
