/*
 * Gathers re-entry rule settings for re-hire bills and writes activity plan messages for started
 * bills. batchGetRuleAgainOnbrdAdapter loads all enabled rules once and picks one per bill.
 * sendOnbrdActivityPlanIdToWorkflow queries each bill's org plans and saves one wf_activityplanmsg
 * row per plan.
 */
package kd.hr.hom.business.domain.service.impl.onbrd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;

/**
 * 启动入职流程服务：再入职规则方案，活动方案发给工作流
 * <p>
 * 再入职规则方案（hom_reentryrule）按组织设置，org 为空的方案适用于所有组织，本组织的方案优先。
 * 入职单的活动方案是其组织的活动方案（hom_activityplan），发给工作流的消息记在 wf_activityplanmsg。
 */
public class OnbrdStartUpProcessService {

    private static final String HOM_REENTRYRULE = "hom_reentryrule";

    /**
     * 再入职单据按规则方案取工号方案（number）、计薪年资方案（service_age）和自动化信息（automatic），
     * 以单据 id 为键；不是再入职的单据、没有适用方案的单据不在结果中
     */
    public Map<Long, Map<String, Object>> batchGetRuleAgainOnbrdAdapter(DynamicObject[] bills) {
        Map<Long, Map<String, Object>> result = new HashMap<>(bills.length);
        // Enabled rules are read once, outside the loop, in the order the query returns them; that
        // order decides ties below.
        DynamicObject[] rules = new HRBaseServiceHelper(HOM_REENTRYRULE).query("org,number,serviceage,automatic",
            new QFilter[] {new QFilter("enable", "=", "1")});
        for (DynamicObject bill : bills) {
            if (!ViewTypeEnum.AGAIN.getCode().equals(bill.getString("viewtype"))) {
                continue;
            }
            long orgId = HOMObjectUtils.getDynamicObjectFieldId(bill, "org");
            DynamicObject matched = null;
            for (DynamicObject rule : rules) {
                long ruleOrgId = HOMObjectUtils.getDynamicObjectFieldId(rule, "org");
                // An org-specific rule always replaces the current choice, while an org-less rule
                // is taken only while nothing has matched yet. For a bill in org 5, the order
                // [org-less A, org 5 B] picks A and then B, giving B, while [B, A] keeps B. Two
                // rules for the same org leave the later one.
                if (ruleOrgId == orgId || ruleOrgId == 0L && matched == null) {
                    matched = rule;
                }
            }
            if (matched != null) {
                Map<String, Object> rule = new HashMap<>(4);
                rule.put("number", matched.getString("number"));
                // The rule's serviceage field is exposed under the key service_age.
                rule.put("service_age", matched.getString("serviceage"));
                rule.put("automatic", matched.getString("automatic"));
                result.put(bill.getLong("id"), rule);
            }
        }
        return result;
    }

    /**
     * 把已启动入职单的活动方案 id 发给工作流，每张单据的每个活动方案记一条消息
     *
     * @param onbrdBillIds 已启动的入职单id
     */
    public void sendOnbrdActivityPlanIdToWorkflow(List<Long> onbrdBillIds) {
        // Ids with no bill found are skipped, and each plan message is saved on its own.
        for (DynamicObject bill : HomCommonRepository.queryDynamicObjectByPks("hom_onbrdinfo", "org", onbrdBillIds.toArray())) {
            DynamicObject[] plans = HomCommonRepository.queryDynamicObjects("hom_activityplan", "id",
                new QFilter[] {new QFilter("org", "=", bill.getLong("org.id"))});
            for (DynamicObject plan : plans) {
                DynamicObject message = HomCommonRepository.createEmptyDynamicObject("wf_activityplanmsg");
                message.set("businesskey", bill.getLong("id"));
                message.set("activityplan", plan.getLong("id"));
                HomCommonRepository.saveOne("wf_activityplanmsg", message);
            }
        }
    }
}
