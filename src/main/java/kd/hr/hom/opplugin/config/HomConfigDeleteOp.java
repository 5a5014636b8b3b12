/*
 * After config records are deleted, removes each record's businesskey from the hom:config
 * application cache, the same cache HomConfigAppCacheOp writes to, so removed keys no longer
 * return values there. Only businesskey is requested because the removal needs nothing else.
 */
package kd.hr.hom.opplugin.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @Description 配置参数删除Op
 **/
public final class HomConfigDeleteOp extends HRDataBaseOp {
    private static final String KEY_CONFIG = "hom:config";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("businesskey");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        IHRAppCache ihrAppCache = HRAppCache.get(KEY_CONFIG);
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // 删除缓存
            ihrAppCache.remove(dataEntity.getString("businesskey"));
        }
    }
}
