/*
 * Base class for onboarding approval operations. It loads billstatus and billno and provides a
 * helper that promotes a bill to audit-passed once the activity domain service reports every audit
 * node complete. The helper only changes the in-memory entity, so a subclass must save afterwards.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.hr.hom.common.enums.BillStatusEnum;

public class AbstractApprovalAuditOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(AbstractApprovalAuditOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        fieldKeys.add("billno");
    }

    // 判断是否全部节点完成审核
    protected void auditNodeAllComplete(DynamicObject dataEntity) {
        // An already-passed bill returns at once, which skips the node query and leaves its status
        // as it is.
        if (BillStatusEnum.AUDIT_PASS.getCode().equals(dataEntity.getString("billstatus"))){
            return;
        }

        // 判断所有审批节点已经审核完成，核定面板流程状态设置为审批通过
        boolean auditNodeAllComplete = IActivityDomainService.getInstance().isAuditNodeAllComplete(dataEntity);
        LOG.info("auditNodeAllComplete {},id {}", auditNodeAllComplete, dataEntity.getString("id"));
        if (auditNodeAllComplete){
            dataEntity.set("billstatus", BillStatusEnum.AUDIT_PASS.getCode());
        }
    }
}
