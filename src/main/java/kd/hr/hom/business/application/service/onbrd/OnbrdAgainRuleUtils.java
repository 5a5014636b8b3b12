/*
 * Runs the onboarding rule for one scene against a single bill and returns the matched results as
 * a list. Only the rehire-succeeded scene produces anything; it passes the bill to the batch
 * rehire rule adapter as a one-element array and takes the entry for the bill's id.
 */
package kd.hr.hom.business.application.service.onbrd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.impl.onbrd.OnbrdStartUpProcessService;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * 再入职规则工具。“再入职成功”场景的规则是再入职规则方案，见 OnbrdStartUpProcessService
 */
public final class OnbrdAgainRuleUtils {

    private OnbrdAgainRuleUtils() {
    }

    /**
     * 执行场景的规则，返回命中规则的结果（number、service_age、automatic）
     *
     * @param inputParams 规则入参，取自入职单
     * @param sceneNumber 场景编码
     * @param onbrdInfo 入职单
     */
    public static List<Map<String, Object>> getRuleResult(Map<String, Object> inputParams, String sceneNumber,
            DynamicObject onbrdInfo) {
        List<Map<String, Object>> results = new ArrayList<>(1);
        // Any other scene number, including null, returns the empty list, and inputParams is never
        // read.
        if (RuleEngineSceneNumberEnum.HOMSCE_REBOARD_SUCCEED.getSceneNumber().equals(sceneNumber)) {
            Map<String, Object> result = new OnbrdStartUpProcessService()
                    .batchGetRuleAgainOnbrdAdapter(new DynamicObject[] {onbrdInfo}).get(onbrdInfo.getLong("id"));
            // A bill with no rule hit leaves the list empty rather than adding null.
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }
}
