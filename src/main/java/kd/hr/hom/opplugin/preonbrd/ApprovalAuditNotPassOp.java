/*
 * Marks every bill in the operation as not passing approval, then saves the batch after the
 * operation transaction.
 */
package kd.hr.hom.opplugin.preonbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 审核不通过操作插件
 */

public final class ApprovalAuditNotPassOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
    }

    /**
     * This runs after the operation's transaction, so the explicit save below is what writes the
     * new status.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        DynamicObject[] dataEntities = evt.getDataEntities();
        //将单据状态置为审批不通过
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", BillStatusEnum.AUDIT_NO_PASS.getCode());
        }
        // The whole batch is saved in one call under the hom_preonbrdbasebill entity.
        HomCommonRepository.saveDynamicObjects("hom_preonbrdbasebill", dataEntities);
    }

}
