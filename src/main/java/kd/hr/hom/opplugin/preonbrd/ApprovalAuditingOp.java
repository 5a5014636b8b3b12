/*
 * Sets each submitted pre-onboarding bill to the auditing status and saves the batch when the
 * operation transaction begins.
 */
package kd.hr.hom.opplugin.preonbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 提前入职申请 提交 操作
 *
 */
public final class ApprovalAuditingOp extends AbstractApprovalAuditOp {

    private static final Log LOG = LogFactory.getLog(ApprovalAuditingOp.class);

    /**
     * This runs inside the operation transaction, so the status save is part of that transaction.
     * The billstatus field is loaded by the inherited onPreparePropertys.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        DynamicObject[] dataEntities = args.getDataEntities();
        //将单据状态置为审批中
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", BillStatusEnum.AUDITING.getCode());
        }
        HomCommonRepository.saveDynamicObjects("hom_preonbrdbasebill", dataEntities);
    }

}
