/*
 * Completes open activity tasks and inspects approval activities for onboarding bills.
 * batchConsentTask stamps every unfinished matching task with one shared time and writes them back
 * in a single update. Each approval check runs one query.
 */
package kd.hr.hom.business.domain.service.impl.activity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.sdk.hr.hom.common.enums.ActivityNumberEnum;

/**
 * 入职活动领域服务实现
 * <p>
 * 活动任务为 hom_activityins，完成时间为空即未完成。单据的审批活动是其组织在活动方案（hom_activityplan）里配置的
 * 审批节点，每个节点的办理记录在活动总览（hom_activityoverview）里，activitystatus 为 "2" 即已完成。
 */
public class ActivityDomainService implements IActivityDomainService {

    private static final String HOM_ACTIVITYINS = "hom_activityins";

    private static final String STATUS_COMPLETE = "2";

    @Override
    public OperationResult batchConsentTask(List<Long> onbrdBillIds, ActivityNumberEnum activity) {
        // The activity is matched by its enum constant name against activity.number.
        DynamicObject[] tasks = HomCommonRepository.queryDynamicObjects(HOM_ACTIVITYINS, "onbrdid,activity,finishdate",
            new QFilter[] {new QFilter("onbrdid", "in", onbrdBillIds),
                new QFilter("activity.number", "=", activity.name()), new QFilter("finishdate", "is null", null)});
        OperationResult result = new OperationResult();
        Date now = new Date();
        for (DynamicObject task : tasks) {
            task.set("finishdate", now);
            // The success ids are task ids, not bill ids.
            result.getSuccessPkIds().add(task.getLong("id"));
        }
        HomCommonRepository.updateDynamicObjects(HOM_ACTIVITYINS, tasks);
        // The result succeeds only if every requested bill had at least one open task. For
        // example, with bills 1 and 2 and an open task only for bill 1, that task is still
        // completed but the result is false. An empty id list always succeeds.
        result.setSuccess(Arrays.stream(tasks).map(task -> task.getLong("onbrdid")).collect(Collectors.toSet())
            .containsAll(onbrdBillIds));
        return result;
    }

    @Override
    public boolean isHasAuditFlow(DynamicObject onbrdInfo) {
        // Looks only for a plan of the bill's organization that has isaudit set to true.
        return new HRBaseServiceHelper("hom_activityplan").isExists(new QFilter("org", "=", onbrdInfo.getLong("org.id"))
            .and(new QFilter("isaudit", "=", true)));
    }

    @Override
    public boolean isAuditNodeAllComplete(DynamicObject bill) {
        DynamicObject[] nodes = new HRBaseServiceHelper("hom_activityoverview").query("activitystatus",
            new QFilter[] {new QFilter("onbrd", "=", bill.getLong("id")), new QFilter("isaudit", "=", true)});
        for (DynamicObject node : nodes) {
            if (!STATUS_COMPLETE.equals(node.getString("activitystatus"))) {
                return false;
            }
        }
        // A bill with no approval nodes counts as not complete, so true needs at least one node,
        // and every node must be in status 2.
        return nodes.length > 0;
    }
}
