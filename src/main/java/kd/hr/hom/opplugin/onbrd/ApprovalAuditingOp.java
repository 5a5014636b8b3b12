/*
 * At the start of the operation transaction, sets billstatus to the auditing code on every entity,
 * in memory only; no separate save is made here. The billstatus field is present because the base
 * class requests it.
 */
package kd.hr.hom.opplugin.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * @Description 审核中操作
 **/
public final class ApprovalAuditingOp extends AbstractApprovalAuditOp {

    private static final Log LOG = LogFactory.getLog(ApprovalAuditingOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", BillStatusEnum.AUDITING.getCode());
        }
    }
}
