/*
 * Puts each pre-onboarding bill into the CHARGEBANK status and saves the batch when the operation
 * transaction begins.
 */
package kd.hr.hom.opplugin.preonbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 提前入职申请 拒绝 操作
 *
 */
public final class PreApprovalRejectToSubmitOp extends HRDataBaseOp {

    /**
     * This class extends HRDataBaseOp directly, unlike the audit ops, so billstatus is not added
     * to the loaded fields here.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        //将单据状态置为打回
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", BillStatusEnum.CHARGEBANK.getCode());
        }
        HomCommonRepository.saveDynamicObjects("hom_preonbrdbasebill", dataEntities);
    }

}
