/*
 * Queries and saves onboarding bills in hom_onbrdinfo, checks their bill status and enrolment
 * state, and validates cadre fields on import. The three isEnrolled variants differ only in how
 * they select bills, and all share one private check on enrolment status.
 */
package kd.hr.hom.business.domain.service.impl.onbrd;

import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.entity.DataDiv;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职单领域服务实现：读写 hom_onbrdinfo
 */
public class OnbrdBillDomainService implements IOnbrdBillDomainService {

    private static final String ONBRD_INFO = "hom_onbrdinfo";

    @Override
    public DynamicObject[] findOnbrdBills(String selectProperties, QFilter[] filters) {
        return HomCommonRepository.queryDynamicObjects(ONBRD_INFO, selectProperties, filters);
    }

    @Override
    public DynamicObject findOnbrdBill(String selectProperties, QFilter[] filters) {
        return HomCommonRepository.queryDynamicObject(ONBRD_INFO, selectProperties, filters);
    }

    @Override
    public boolean isEnrolled(Object[] onbrdBillIds) {
        // Returns true if any one of the given bills is enrolled.
        return isEnrolled(new QFilter("id", "in", onbrdBillIds));
    }

    @Override
    public boolean isAuditPass(DynamicObject onbrdBill) {
        // Comparing from the enum side means a null billstatus yields false instead of an
        // exception.
        return BillStatusEnum.AUDIT_PASS.getCode().equals(onbrdBill.getString("billstatus"));
    }

    @Override
    public boolean isSaveStatus(DynamicObject onbrdBill) {
        return BillStatusEnum.SAVE.getCode().equals(onbrdBill.getString("billstatus"));
    }

    @Override
    public boolean isEnrolled(Long onbrdBillId) {
        return isEnrolled(new QFilter("id", "=", onbrdBillId));
    }

    @Override
    public boolean isEnrolledByCandidateId(long candidateId) {
        return isEnrolled(new QFilter("candidate", "=", candidateId));
    }

    private static boolean isEnrolled(QFilter billFilter) {
        // A bill counts as enrolled when its status is either HAS_ONBRD or BREAK_UP. This
        // condition is added to whatever filter the caller built.
        billFilter.and("enrollstatus", "in",
            new String[] {OnbrdStatusEnum.HAS_ONBRD.getValue(), OnbrdStatusEnum.BREAK_UP.getValue()});
        return HomCommonRepository.queryDynamicObject(ONBRD_INFO, "id", new QFilter[] {billFilter}) != null;
    }

    @Override
    public long getOnBrdByCandidateId(long candidateId) {
        DynamicObject onbrdBill = HomCommonRepository.queryDynamicObject(ONBRD_INFO, "id",
            new QFilter[] {new QFilter("candidate", "=", candidateId)});
        // A result of 0 means the candidate has no onboarding bill.
        return onbrdBill == null ? 0L : onbrdBill.getLong("id");
    }

    @Override
    public void saveOnbrdBillInfos(DynamicObject[] onbrdBills) {
        HomCommonRepository.saveDynamicObjects(ONBRD_INFO, onbrdBills);
    }

    @Override
    public void deleteByPkIds(Set<Long> onbrdBillIds) {
        HomCommonRepository.deleteByFilter(ONBRD_INFO, new QFilter[] {new QFilter("id", "in", onbrdBillIds)});
    }

    @Override
    public DataDiv<Object> validateImportCadreInfo(boolean isCadre, JSONObject cadreType, String appDispatchNum) {
        DataDiv<Object> dataDiv = new DataDiv<>();
        // An empty JSON object counts as no cadre type, the same as null.
        boolean hasCadreType = cadreType != null && !cadreType.isEmpty();
        // The rules are checked without stopping, so one call can report several messages. A
        // non-cadre with both a cadre type and a dispatch number gets two. A cadre without a cadre
        // type gets one, and a cadre with a type gets none.
        if (!isCadre && hasCadreType) {
            dataDiv.getErrMsgs().add(ResManager.loadKDString("员工为“干部”时，才允许填写“干部类别”;", "OnbrdBillDomainService_0",
                "hr-hom-business"));
        }
        // isBlank makes a whitespace-only dispatch number count as absent.
        if (!isCadre && !HRStringUtils.isBlank(appDispatchNum)) {
            dataDiv.getErrMsgs().add(ResManager.loadKDString("员工为干部时，才允许填写任职发文文号;", "OnbrdBillDomainService_1",
                "hr-hom-business"));
        }
        if (isCadre && !hasCadreType) {
            dataDiv.getErrMsgs().add(ResManager.loadKDString("员工为干部时，干部类别必填。", "OnbrdBillDomainService_2",
                "hr-hom-business"));
        }
        return dataDiv;
    }
}
