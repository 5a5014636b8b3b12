/*
 * Declares the termination of onboarding and its validation; getInstance returns whatever
 * implementation ServiceFactory provides for the interface.
 */
package kd.hr.hom.business.application.service.onbrd;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.sdk.hr.hpfs.common.entity.ValidResult;

/**
 * 终止入职应用服务
 */
public interface IOnbrdBreakupAppService {

    /**
     * Callers get the implementation through here rather than constructing one, so the class
     * ServiceFactory returns decides the behaviour.
     */
    static IOnbrdBreakupAppService getInstance() {
        return ServiceFactory.getService(IOnbrdBreakupAppService.class);
    }

    /**
     * 终止入职：入职状态改为入职终止，记下终止类型、原因、说明和日期，释放预占的编制
     *
     * @param onbrdBillIds 入职单id
     * @param extParam 扩展参数，未使用
     * @return 是否终止成功
     */
    boolean doSomethingsWithBreakup(List<Object> onbrdBillIds, DynamicObject breakupType, DynamicObject breakupReason,
            String breakupRemarks, Object extParam);

    /**
     * 终止入职数据校验，按入职单id返回校验结果（没有问题的单据不在结果中）
     */
    Map<Long, ValidResult> validateBreakupData(List<Object> onbrdBillIds, DynamicObject breakupBill);
}
