package kd.hr.hom.business.application.service.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 再入职规则服务
 */
public final class ReentryRuleService {

    private static final ReentryRuleService INSTANCE = new ReentryRuleService();

    private ReentryRuleService() {
    }

    public static ReentryRuleService getInstance() {
        return INSTANCE;
    }

    /**
     * 再入职规则的入参：入职单的视图类型、组织、行政组织、证件类型和前员工
     *
     * @param onbrdInfo 入职单
     */
    public Map<String, Object> getInputParams(DynamicObject onbrdInfo) {
        Map<String, Object> inputParams = new HashMap<>(8);
        inputParams.put("viewtype", onbrdInfo.getString("viewtype"));
        inputParams.put("org", onbrdInfo.getLong("org"));
        inputParams.put("ba_po_adminorg", onbrdInfo.getLong("ba_po_adminorg"));
        inputParams.put("certificatetype", onbrdInfo.getLong("certificatetype"));
        inputParams.put("bb_em_tid", onbrdInfo.getLong("bb_em_tid"));
        return inputParams;
    }
}
