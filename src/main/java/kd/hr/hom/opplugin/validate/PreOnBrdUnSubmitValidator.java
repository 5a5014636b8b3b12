/*
 * Validator registered by PreOnBrdUnSubmitOp. Only a bill whose billstatus is submitted (B) can be
 * unsubmitted; any other bill gets one plain error.
 */
package kd.hr.hom.opplugin.validate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 入职申请反提交校验器
 *
 */
public class PreOnBrdUnSubmitValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String billStatus = dataEntity.getDataEntity().getString("billstatus");
            if (!BillStatusEnum.SUBMIT.getCode().equals(billStatus)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只能撤销单据状态为“已提交”的单据。",
                        "PreOnBrdUnSubmitValidator_0", "hr-hom-opplugin"));
            }
        }
    }
}
