package kd.hr.hom.business.application.service.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.blacklist.IBlackListService;
import kd.hr.hom.common.entity.BlacklistConfigDTO;

/**
 * 待入职人员的黑名单校验
 */
public final class BlackListValidUtil {

    private static final BlackListValidUtil INSTANCE = new BlackListValidUtil();

    private BlackListValidUtil() {
    }

    public static BlackListValidUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 按单据组织的黑名单配置校验，在黑名单中的单据 id 对应提示信息
     */
    public Map<Long, String> blackListValid(DynamicObject[] bills) {
        Map<Long, String> result = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            BlacklistConfigDTO config = BlackListConfigUtil.getBlackListConfig(bill.getLong("org.id"));
            if (!Boolean.TRUE.equals(config.getEnableBlacklistValid())) {
                continue;
            }
            BlacklistConfigDTO.ValidFieldDTO fieldDto = config.getErrorValidFieldDto();
            Map<String, Object> checkedFieldMap = new HashMap<>(8);
            putIfChecked(checkedFieldMap, fieldDto.getName(), "name", bill.getString("ba_em_name"));
            if (Boolean.TRUE.equals(fieldDto.getCertificate()) && bill.getLong("certificatetype.id") != 0L) {
                checkedFieldMap.put("cardtype", bill.getLong("certificatetype.id"));
                putIfChecked(checkedFieldMap, true, "cardnumber", bill.getString("certificatenumber"));
            }
            putIfChecked(checkedFieldMap, fieldDto.getPhone(), "phone", bill.getString("phone"));
            putIfChecked(checkedFieldMap, fieldDto.getEmail(), "email", bill.getString("peremail"));
            if (!checkedFieldMap.isEmpty() && !IBlackListService.getInstance().queryBlackListSingle(checkedFieldMap).isEmpty()) {
                result.put(bill.getLong("id"), ResManager.loadKDString("该人员已在黑名单中，无法进行下一步操作，请联系管理员处理。",
                    "BlackListValidUtil_0", "hr-hom-business"));
            }
        }
        return result;
    }

    private static void putIfChecked(Map<String, Object> checkedFieldMap, Boolean checked, String key, String value) {
        if (Boolean.TRUE.equals(checked) && HRStringUtils.isNotEmpty(value)) {
            checkedFieldMap.put(key, value);
        }
    }
}
