/*
 * Declares the batch revocation of onboarding persons held by the core HR side, reached through
 * ServiceFactory.
 */
package kd.hr.hom.business.application.service.hrcs;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职与核心人力云的应用服务
 */
public interface IHomToHrcsAppService {

    /**
     * Delegates to ServiceFactory to find the registered implementation.
     */
    static IHomToHrcsAppService getInstance() {
        return ServiceFactory.getService(IHomToHrcsAppService.class);
    }

    /**
     * 批量撤回核心人力云中入职单的人员（hrcs_onbrdperson）
     */
    OperationResult batchRevocation(List<String> onbrdBillIds, long operatorUserId);
}
