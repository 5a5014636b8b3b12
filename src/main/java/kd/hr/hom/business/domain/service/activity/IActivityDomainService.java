/*
 * Declares onboarding activity operations. It completes each bill's open tasks for one activity,
 * and it reports whether a bill's activity plan has an approval step and whether all of its
 * approval steps are done. The one implementation is supplied by ServiceFactory.
 */
package kd.hr.hom.business.domain.service.activity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.sdk.hr.hom.common.enums.ActivityNumberEnum;

/**
 * 入职活动领域服务：入职单的活动任务与审批活动
 */
public interface IActivityDomainService {

    static IActivityDomainService getInstance() {
        return ServiceFactory.getService(IActivityDomainService.class);
    }

    /**
     * 同意（完成）每张入职单该活动未完成的任务；有单据没有这样的任务时结果为不成功
     */
    OperationResult batchConsentTask(List<Long> onbrdBillIds, ActivityNumberEnum activity);

    /**
     * 单据的活动方案里是否有审批活动
     */
    boolean isHasAuditFlow(DynamicObject onbrdInfo);

    /**
     * 单据的审批活动是否都已完成
     */
    boolean isAuditNodeAllComplete(DynamicObject bill);
}
