package kd.hr.hom.business.domain.service.activity;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.sdk.hr.hom.common.enums.ActivityNumberEnum;

/**
 * 入职活动领域服务：入职单的活动任务
 */
public interface IActivityDomainService {

    static IActivityDomainService getInstance() {
        return ServiceFactory.getService(IActivityDomainService.class);
    }

    /**
     * 同意（完成）每张入职单该活动未完成的任务；有单据没有这样的任务时结果为不成功
     */
    OperationResult batchConsentTask(List<Long> onbrdBillIds, ActivityNumberEnum activity);
}
