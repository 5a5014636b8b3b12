/*
 * Keeps candidates (hcf_candidate) and their certificate, contact and address rows in step with
 * onboarding bills. fillByCertNumber finds or creates a candidate per bill by certificate type and
 * number, then sets the bill's candidate reference. The sync methods read that reference and
 * depend on it being set. Three of them use attached() to reuse the candidate's existing child row
 * or start a new one, then save it. syncCanBaseInfo only edits the bills in memory, so the caller
 * must save the bills.
 */
package kd.hr.hom.business.application.service.impl.hcf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.hcf.ICandidateInfoApplicationService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 候选人信息应用服务实现：候选人 hcf_candidate，证件 hcf_cancre，联系信息 hcf_cancontactinfo，地址 hcf_canaddress
 */
public class CandidateInfoApplicationService implements ICandidateInfoApplicationService {

    /**
     * Entity number of the candidate master record, shared by every lookup and save here.
     */
    private static final String CANDIDATE = "hcf_candidate";

    @Override
    public void fillByCertNumber(DynamicObject[] onbrdBills) {
        // Bills are handled one at a time, each with its own query and, when needed, two saves.
        for (DynamicObject bill : onbrdBills) {
            // A candidate matches only when both the certificate type id and the number equal the
            // bill's.
            QFilter filter = new QFilter("certificatetype", "=", bill.getLong("certificatetype.id"))
                .and("certificatenumber", "=", bill.getString("certificatenumber"));
            // If several candidates match, the first one returned is used.
            DynamicObject candidate = HomCommonRepository.queryDynamicObject(CANDIDATE, null, new QFilter[] {filter});
            if (candidate == null) {
                // With no match, a new candidate is built from the bill's name and certificate.
                candidate = HomCommonRepository.createEmptyDynamicObject(CANDIDATE);
                candidate.set("name", bill.getString("ba_em_name"));
                candidate.set("certificatetype", bill.get("certificatetype"));
                candidate.set("certificatenumber", bill.getString("certificatenumber"));
                // The first save assigns the id, which the number is then built from.
                HomCommonRepository.saveOne(CANDIDATE, candidate);
                // The number is the id as text; id 1234 gives number "1234". This needs the second
                // save below to persist.
                candidate.set("number", String.valueOf(candidate.getLong("id")));
                HomCommonRepository.saveOne(CANDIDATE, candidate);
            }
            // Only the bill in memory is updated here, and the caller must save it.
            bill.set("candidate", candidate);
            bill.set("candidatenumber", candidate.getString("number"));
        }
    }

    /**
     * 候选人已有的性别、出生日期、国籍补到入职单上为空的字段
     */
    @Override
    public void syncCanBaseInfo(DynamicObject[] onbrdBills) {
        for (DynamicObject bill : onbrdBills) {
            // Reads the candidate linked by the bill; an unlinked bill finds none.
            DynamicObject candidate = HomCommonRepository.queryDynamicObjectByPk(CANDIDATE, null, bill.getLong("candidate.id"));
            // Bills without a candidate are skipped.
            if (candidate == null) {
                continue;
            }
            // A value is copied only when the bill's field is empty and the candidate's is not, so
            // values already on the bill are kept.
            for (String field : new String[] {"gender", "birthday", "nationality"}) {
                if (HRObjectUtils.isEmpty(bill.get(field)) && !HRObjectUtils.isEmpty(candidate.get(field))) {
                    bill.set(field, candidate.get(field));
                }
            }
        }
    }

    @Override
    public void synCanCertificate(DynamicObject[] onbrdBills) {
        for (DynamicObject bill : onbrdBills) {
            // The extra filter limits the match to the certificate row of the same type, so each
            // certificate type keeps its own row.
            DynamicObject cre = attached("hcf_cancre", bill, new QFilter("credentialstype", "=", bill.getLong("certificatetype.id")));
            cre.set("credentialstype", bill.get("certificatetype"));
            cre.set("number", bill.getString("certificatenumber"));
            // Marks this row as the major certificate; other certificate rows of the candidate are
            // left unchanged.
            cre.set("ismajor", true);
            HomCommonRepository.saveOne("hcf_cancre", cre);
        }
    }

    @Override
    public void syncCanContactInfo(DynamicObject[] onbrdBills) {
        for (DynamicObject bill : onbrdBills) {
            // No extra filter, so the candidate's first contact row is reused and overwritten.
            DynamicObject contact = attached("hcf_cancontactinfo", bill, null);
            contact.set("phone", bill.getString("phone"));
            contact.set("peremail", bill.getString("peremail"));
            HomCommonRepository.saveOne("hcf_cancontactinfo", contact);
        }
    }

    @Override
    public void syncCanAddressInfo(DynamicObject[] onbrdBills) {
        for (DynamicObject bill : onbrdBills) {
            // An empty address is skipped so an existing candidate address is not blanked.
            if (HRStringUtils.isEmpty(bill.getString("address"))) {
                continue;
            }
            DynamicObject address = attached("hcf_canaddress", bill, null);
            address.set("address", bill.getString("address"));
            HomCommonRepository.saveOne("hcf_canaddress", address);
        }
    }

    /**
     * 候选人已有的一条附属信息，没有时新建
     */
    private DynamicObject attached(String entityNumber, DynamicObject bill, QFilter extFilter) {
        // Rows are tied to the candidate by id, read from the bill's candidate reference.
        long candidateId = bill.getLong("candidate.id");
        QFilter filter = new QFilter("candidate", "=", candidateId);
        // extFilter is optional; null means any row of the candidate matches.
        if (extFilter != null) {
            filter.and(extFilter);
        }
        // When several rows match, the first one returned is reused.
        DynamicObject row = HomCommonRepository.queryDynamicObject(entityNumber, null, new QFilter[] {filter});
        if (row == null) {
            row = HomCommonRepository.createEmptyDynamicObject(entityNumber);
            // New rows are only linked here and stay unsaved until the caller saves them.
            row.set("candidate", candidateId);
        }
        return row;
    }
}
