package kd.hr.hom.business.domain.service.impl.onbrd;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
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
        return Arrays.stream(HomCommonRepository.queryDynamicObjectByPks(ONBRD_INFO, "enrollstatus", onbrdBillIds))
            .map(bill -> bill.getString("enrollstatus"))
            .anyMatch(status -> OnbrdStatusEnum.HAS_ONBRD.getValue().equals(status)
                || OnbrdStatusEnum.BREAK_UP.getValue().equals(status));
    }

    @Override
    public boolean isAuditPass(DynamicObject onbrdBill) {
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
        billFilter.and("enrollstatus", "in",
            new String[] {OnbrdStatusEnum.HAS_ONBRD.getValue(), OnbrdStatusEnum.BREAK_UP.getValue()});
        return HomCommonRepository.queryDynamicObject(ONBRD_INFO, "id", new QFilter[] {billFilter}) != null;
    }

    @Override
    public long getOnBrdByCandidateId(long candidateId) {
        DynamicObject onbrdBill = HomCommonRepository.queryDynamicObject(ONBRD_INFO, "id",
            new QFilter[] {new QFilter("candidate", "=", candidateId)});
        return onbrdBill == null ? 0L : onbrdBill.getLong("id");
    }

    @Override
    public void saveOnbrdBillInfos(DynamicObject[] onbrdBills) {
        HomCommonRepository.saveDynamicObjects(ONBRD_INFO, onbrdBills);
    }
}
