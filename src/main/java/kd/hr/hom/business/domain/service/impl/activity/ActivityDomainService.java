package kd.hr.hom.business.domain.service.impl.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;

/**
 * 入职活动领域服务实现
 * <p>
 * 单据的审批活动是其组织在活动方案（hom_activityplan）里配置的审批节点，每个节点的办理记录在活动总览
 * （hom_activityoverview）里，activitystatus 为 "2" 即已完成。
 */
public class ActivityDomainService implements IActivityDomainService {

    private static final String STATUS_COMPLETE = "2";

    @Override
    public boolean isHasAuditFlow(DynamicObject onbrdInfo) {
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
        return nodes.length > 0;
    }
}
