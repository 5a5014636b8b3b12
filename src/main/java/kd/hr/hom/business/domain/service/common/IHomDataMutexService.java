/*
 * Declares batch locking of bills per entity and operation. batchRequire reports which ids were
 * acquired, and batchRelease is then called for those ids with the same entity and operation key.
 */
package kd.hr.hom.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 数据互斥锁服务
 */
public interface IHomDataMutexService {

    static IHomDataMutexService getInstance() {
        return ServiceFactory.getService(IHomDataMutexService.class);
    }

    /**
     * 批量申请多条单据的锁：id -> 是否申请到（被其他操作持有时为 false）
     */
    Map<Long, Boolean> batchRequire(List<Long> ids, String entityNumber, String operationKey);

    /**
     * 释放本操作申请到的锁
     */
    void batchRelease(List<Long> ids, String entityNumber, String operationKey);
}
