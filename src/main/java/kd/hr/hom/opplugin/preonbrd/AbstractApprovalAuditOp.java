/*
 * Base operation for pre-onboarding approval steps. It loads billstatus with each bill and gives
 * subclasses auditNodeAllComplete, which sets the bill to the audit-pass status only once the
 * activity domain service reports that every audit node is complete.
 */
package kd.hr.hom.opplugin.preonbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 入职申请审批单辅助类
 */

public class AbstractApprovalAuditOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(AbstractApprovalAuditOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
    }

    /**
     * 所有审批节点都审批通过,修改单据状态为审批通过
     *
     * @param dataObj 单据信息
     */
    protected void auditNodeAllComplete(DynamicObject dataObj) {
        // A bill that has already passed returns at once, so the activity service is not asked
        // again and the status is not rewritten.
        if (BillStatusEnum.AUDIT_PASS.getCode().equals(dataObj.getString("billstatus"))) {
            return;
        }
        boolean auditNodeAllComplete = IActivityDomainService.getInstance().isAuditNodeAllComplete(dataObj);
        LOG.info("auditNodeAllComplete {},id {}", auditNodeAllComplete, dataObj.getString("id"));
        if (auditNodeAllComplete) {
            // Only the in-memory object changes here. This method never saves, so the caller must
            // persist dataObj.
            dataObj.set("billstatus", BillStatusEnum.AUDIT_PASS.getCode());
        }
    }


}
