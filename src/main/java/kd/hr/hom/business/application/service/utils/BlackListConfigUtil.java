/*
 * Reads an organization's blacklist check settings into a DTO. When the organization has no
 * settings, the DTO checks nothing.
 */
package kd.hr.hom.business.application.service.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.common.entity.BlacklistConfigDTO;

/**
 * 黑名单校验配置工具
 */
public final class BlackListConfigUtil {

    private BlackListConfigUtil() {
    }

    /**
     * 组织的黑名单校验配置（hom_blacklistconfig）；组织没有配置时不校验
     */
    public static BlacklistConfigDTO getBlackListConfig(long orgId) {
        DynamicObject config = new HRBaseServiceHelper("hom_blacklistconfig").queryOne("",
            new QFilter[] {new QFilter("org", "=", orgId)});
        BlacklistConfigDTO configDto = new BlacklistConfigDTO();
        // The check is enabled only when a setting exists and its enable flag is true. With no
        // setting, the field flags keep the DTO's defaults.
        configDto.setEnableBlacklistValid(config != null && config.getBoolean("enable"));
        // The field flags are copied only from an existing setting. They decide which bill values
        // BlackListValidUtil sends to the blacklist query.
        if (config != null) {
            BlacklistConfigDTO.ValidFieldDTO fieldDto = configDto.getErrorValidFieldDto();
            fieldDto.setName(config.getBoolean("name"));
            fieldDto.setCertificate(config.getBoolean("certificate"));
            fieldDto.setPhone(config.getBoolean("phone"));
            fieldDto.setEmail(config.getBoolean("email"));
        }
        return configDto;
    }
}
