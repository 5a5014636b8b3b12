/*
 * Reads the current user's cached list of new candidate ids from the hom:onbrdimport application
 * cache and returns them as Long values.
 */
package kd.hr.hom.business.application.service.impl.rule;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hom.business.application.service.rule.IOnbrdImportCacheService;

/**
 * 入职引入的缓存服务实现：引入时校验失败的新候选人 id 按用户记在应用缓存 hom:onbrdimport 里
 */
public class OnbrdImportCacheService implements IOnbrdImportCacheService {

    @Override
    public List<Long> getCurrentNewCandidateIds() {
        // Each user has their own key: newcandidateids_ followed by the user id.
        List<?> ids = HRAppCache.get("hom:onbrdimport").get("newcandidateids_" + RequestContext.get().getCurrUserId(), List.class);
        // Each element goes through String.valueOf and then Long.valueOf, so numbers and numeric
        // text both work, while any other text throws NumberFormatException. No entry gives an
        // empty, unmodifiable list.
        return ids == null ? List.of() : ids.stream().map(id -> Long.valueOf(String.valueOf(id))).collect(Collectors.toList());
    }
}
