/*
 * Checks bills against the blacklist using the settings of each bill's organization. The enabled
 * fields (name, certificate type and number, phone, email) are gathered into one query map. A bill
 * whose query finds any entry is mapped to a localized message. Bills are left out of the result
 * when their organization disables the check or when a checked value is missing.
 */
package kd.hr.hom.business.application.service.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hom.business.application.service.blacklist.IBlackListService;
import kd.hr.hom.common.entity.BlacklistConfigDTO;
import kd.hr.hom.common.util.HOMObjectUtils;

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
            // Settings are read once per bill, so n bills cost n configuration queries even when
            // they share an organization.
            BlacklistConfigDTO config = BlackListConfigUtil.getBlackListConfig(bill.getLong("org.id"));
            if (!Boolean.TRUE.equals(config.getEnableBlacklistValid())) {
                continue;
            }
            BlacklistConfigDTO.ValidFieldDTO fieldDto = config.getErrorValidFieldDto();
            Map<String, Object> checkedFieldMap = new HashMap<>(8);
            // A certificate type id of 0 means no type is set. It becomes null so that
            // putIfChecked treats it as empty.
            long certificateTypeId = bill.getLong("certificatetype.id");
            // The && chain stops at the first checked field that has no value. For example, if
            // name and phone are checked but phone is blank, the chain gives false and no query
            // runs, even though the name was filled.
            boolean complete = putIfChecked(checkedFieldMap, fieldDto.getName(), "name", bill.getString("ba_em_name"))
                && putIfChecked(checkedFieldMap, fieldDto.getCertificate(), "cardtype", certificateTypeId == 0L ? null : certificateTypeId)
                && putIfChecked(checkedFieldMap, fieldDto.getCertificate(), "cardnumber", bill.getString("certificatenumber"))
                && putIfChecked(checkedFieldMap, fieldDto.getPhone(), "phone", bill.getString("phone"))
                && putIfChecked(checkedFieldMap, fieldDto.getEmail(), "email", bill.getString("peremail"));
            // An empty map means no field is checked, so no query runs and the bill passes.
            if (complete && !checkedFieldMap.isEmpty()
                && !IBlackListService.getInstance().queryBlackListSingle(checkedFieldMap).isEmpty()) {
                result.put(bill.getLong("id"), ResManager.loadKDString("该人员已在黑名单中，无法进行下一步操作，请联系管理员处理。",
                    "BlackListValidUtil_0", "hr-hom-business"));
            }
        }
        return result;
    }

    /**
     * 字段参与校验时放入其取值；参与校验的字段为空时返回 false，这时不按其余字段的部分条件查询
     */
    private static boolean putIfChecked(Map<String, Object> checkedFieldMap, Boolean checked, String key, Object value) {
        // An unchecked field (flag false or null) is skipped and never breaks the chain.
        if (!Boolean.TRUE.equals(checked)) {
            return true;
        }
        if (HOMObjectUtils.isEmpty(value)) {
            return false;
        }
        checkedFieldMap.put(key, value);
        return true;
    }
}
