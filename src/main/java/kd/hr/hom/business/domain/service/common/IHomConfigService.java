package kd.hr.hom.business.domain.service.common;

/**
 * 入职配置参数服务
 */
public interface IHomConfigService {

    /**
     * 配置参数的值，未配置时为默认值
     *
     * @param key 业务键
     * @param defaultValue 默认值
     */
    String getConfVal(String key, String defaultValue);
}
