/*
 * Keeps data locks as hom_datamutex rows identified by entity number and data id, each recording
 * the operation and the current user. batchRequire reports per id whether this call created the
 * lock. batchRelease removes the rows that were taken for the same operation.
 */
package kd.hr.hom.business.domain.service.impl.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.common.IHomDataMutexService;

/**
 * 数据互斥锁服务实现：锁是 hom_datamutex 的记录（实体、数据id、操作、持有人）
 */
public class HomDataMutexService implements IHomDataMutexService {

    private static final String DATA_MUTEX = "hom_datamutex";

    @Override
    public Map<Long, Boolean> batchRequire(List<Long> ids, String entityNumber, String operationKey) {
        Map<Long, Boolean> result = new LinkedHashMap<>(ids.size());
        for (Long id : ids) {
            // The existence check ignores operationKey, so a lock held for any operation on this
            // record blocks acquisition.
            QFilter filter = new QFilter("entitynumber", "=", entityNumber).and("dataid", "=", id);
            boolean locked = HomCommonRepository.queryDynamicObject(DATA_MUTEX, "id", new QFilter[] {filter}) != null;
            if (!locked) {
                DynamicObject lock = HomCommonRepository.createEmptyDynamicObject(DATA_MUTEX);
                lock.set("entitynumber", entityNumber);
                lock.set("dataid", id);
                lock.set("operationkey", operationKey);
                lock.set("userid", RequestContext.get().getCurrUserId());
                HomCommonRepository.saveOne(DATA_MUTEX, lock);
            }
            // True means this call created the lock row, and false means one already existed. The
            // LinkedHashMap keeps the results in input order.
            result.put(id, !locked);
        }
        return result;
    }

    @Override
    public void batchRelease(List<Long> ids, String entityNumber, String operationKey) {
        // Release also matches operationKey, so rows created under a different operation stay in
        // place.
        QFilter filter = new QFilter("entitynumber", "=", entityNumber).and("dataid", "in", ids)
            .and("operationkey", "=", operationKey);
        HomCommonRepository.deleteByFilter(DATA_MUTEX, new QFilter[] {filter});
    }
}
