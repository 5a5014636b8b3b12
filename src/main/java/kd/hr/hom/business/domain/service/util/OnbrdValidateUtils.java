package kd.hr.hom.business.domain.service.util;

import kd.hr.hbp.common.cache.HRAppCache;

/**
 * 入职校验工具
 */
public final class OnbrdValidateUtils {

    private OnbrdValidateUtils() {
    }

    /**
     * 配置参数 skipeffectdatevalidate 为 true 时，确认入职不校验未来生效日期
     */
    public static boolean isSkipEffectDateValidate() {
        return Boolean.parseBoolean(HRAppCache.get("hom:config").get("skipeffectdatevalidate", String.class));
    }
}
