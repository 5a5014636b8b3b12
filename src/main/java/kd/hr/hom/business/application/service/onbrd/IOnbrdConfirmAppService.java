/*
 * Declares onboarding confirmation and headcount pre-occupation. OnbrdConfirmAppService in this
 * program implements it; its overload without a user takes the operator from the request context.
 */
package kd.hr.hom.business.application.service.onbrd;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 确认入职应用服务
 */
public interface IOnbrdConfirmAppService {

    /**
     * Looked up through ServiceFactory, so callers use this instead of constructing the
     * implementation.
     */
    static IOnbrdConfirmAppService getInstance() {
        return ServiceFactory.getService(IOnbrdConfirmAppService.class);
    }

    /**
     * 预占编制：按入职单的行政组织和岗位预占一个编制
     */
    void userStaffPreOccupy(List<Long> onbrdBillIds);

    /**
     * 确认入职：入职单生成人员和员工，入职状态改为已入职；结果写入 operationResultList
     */
    void doSomethinsForOnboarding(List<DynamicObject> onbrdBills, List<Map<String, Object>> operationResultList,
            String operateKey);

    /**
     * 确认入职，传入当前操作用户id
     */
    void doSomethinsForOnboarding(Long operatorUserId, List<DynamicObject> onbrdBills,
            List<Map<String, Object>> operationResultList, String operateKey);
}
