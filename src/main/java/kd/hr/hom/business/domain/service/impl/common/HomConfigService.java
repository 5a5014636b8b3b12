/*
 * Reads a configuration value by key, first from the hom:config application cache, then from the
 * businessvalue of the matching hom_config row. It returns the caller's default when neither
 * source has the value.
 */
package kd.hr.hom.business.domain.service.impl.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.common.IHomConfigService;

/**
 * 入职配置参数服务实现：先读 hom:config 缓存，再读配置参数
 */
public class HomConfigService implements IHomConfigService {

    private static final String KEY_CONFIG = "hom:config";

    @Override
    public String getConfVal(String key, String defaultValue) {
        String value = HRAppCache.get(KEY_CONFIG).get(key, String.class);
        // A value read from hom_config is returned but not put into the cache here, so every cache
        // miss queries the table again.
        if (value == null) {
            DynamicObject config = HomCommonRepository.queryDynamicObject("hom_config", "businessvalue",
                    new QFilter[] {new QFilter("businesskey", "=", key)});
            value = config == null ? null : config.getString("businessvalue");
        }
        return value == null ? defaultValue : value;
    }
}
