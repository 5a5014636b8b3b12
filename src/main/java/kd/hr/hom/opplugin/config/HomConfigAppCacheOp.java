/*
 * After a config record's operation completes, writes its businesskey and businessvalue into the
 * shared hom:config application cache, so readers of that cache see the new value without
 * reloading the record. Every data entity of the operation is written.
 */
package kd.hr.hom.opplugin.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @Description 配置参数Op
 **/
public final class HomConfigAppCacheOp extends HRDataBaseOp {
    private static final String KEY_CONFIG = "hom:config";

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // 获取缓存
        IHRAppCache ihrAppCache = HRAppCache.get(KEY_CONFIG);
        // 获取数据变更的单据数据包
        DynamicObject[] dataEntities = e.getDataEntities();
        // key业务键，value业务值
        for (DynamicObject dataEntity : dataEntities) {
            ihrAppCache.put(dataEntity.getString("businesskey"), dataEntity.getString("businessvalue"));
        }
    }
}
