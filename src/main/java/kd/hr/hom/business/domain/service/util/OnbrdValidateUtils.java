/*
 * Reads onboarding validation switches from the hom configuration service.
 */
package kd.hr.hom.business.domain.service.util;

import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.IHomConfigService;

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
        // The default "false" applies when the key is absent. Boolean.parseBoolean treats anything
        // but "true" (any case) as false, so "yes" gives false.
        return Boolean.parseBoolean(ServiceFactory.getService(IHomConfigService.class).getConfVal("skipeffectdatevalidate", "false"));
    }
}
