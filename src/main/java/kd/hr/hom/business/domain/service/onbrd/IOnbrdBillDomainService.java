/*
 * Onboarding bill domain operations, resolved through ServiceFactory by this interface type. They
 * query bills, check enrollment, audit and save states, look up a bill by candidate, save bills
 * and delete them by primary key, and validate imported cadre data into a DataDiv whose error list
 * is empty when the data passes.
 */
package kd.hr.hom.business.domain.service.onbrd;

import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.common.entity.DataDiv;

/**
 * 入职单领域服务
 */
public interface IOnbrdBillDomainService {

    /**
     * The implementation is fetched from ServiceFactory on each call, keyed by this interface.
     */
    static IOnbrdBillDomainService getInstance() {
        return ServiceFactory.getService(IOnbrdBillDomainService.class);
    }

    /**
     * 查询入职单，结果总带 id
     */
    DynamicObject[] findOnbrdBills(String selectProperties, QFilter[] filters);

    /**
     * 查询一张入职单
     */
    DynamicObject findOnbrdBill(String selectProperties, QFilter[] filters);

    /**
     * 有单据已入职或已终止入职时为 true
     */
    boolean isEnrolled(Object[] onbrdBillIds);

    boolean isAuditPass(DynamicObject onbrdBill);

    boolean isSaveStatus(DynamicObject onbrdBill);

    /**
     * 入职单是否已入职或已终止入职
     */
    boolean isEnrolled(Long onbrdBillId);

    /**
     * 候选人是否有已入职或已终止入职的入职单
     */
    boolean isEnrolledByCandidateId(long candidateId);

    /**
     * 候选人的入职单 id，没有时为 0
     */
    long getOnBrdByCandidateId(long candidateId);

    void saveOnbrdBillInfos(DynamicObject[] onbrdBills);

    /**
     * 按主键删除入职单
     */
    void deleteByPkIds(Set<Long> onbrdBillIds);

    /**
     * 引入的干部信息校验：只有干部才能填干部类别和任职发文文号，干部必填干部类别
     */
    DataDiv<Object> validateImportCadreInfo(boolean isCadre, JSONObject cadreType, String appDispatchNum);
}
