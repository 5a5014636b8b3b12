/*
 * Exposes the candidate ids that the current user's import newly created and whose onboarding data
 * failed validation, through the one instance ServiceFactory creates.
 */
package kd.hr.hom.business.application.service.rule;

import java.util.List;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职引入的缓存服务
 */
public interface IOnbrdImportCacheService {

    static IOnbrdImportCacheService getInstance() {
        return ServiceFactory.getService(IOnbrdImportCacheService.class);
    }

    /**
     * 当前用户本次引入新建的、入职数据校验失败的候选人 id
     */
    List<Long> getCurrentNewCandidateIds();
}
