/*
 * Blocks deletion of onboarding bills whose enrollment status is not the waiting-to-start value,
 * adding a fatal error to each such bill.
 */
package kd.hr.hom.opplugin.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职申请删除校验器
 */
public class OnbrdBillDeleteValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject onbrdBillInfo = entity.getDataEntity();
           // enrollstatus is compared with the enum constant's toString(), so the stored value
           // must equal that string exactly. Any other status gets the error.
           if( !onbrdBillInfo.getString("enrollstatus").equals(OnbrdStatusEnum.WAIT_START.toString()))
               this.addFatalErrorMessage(entity, ResManager.loadKDString("只能删除待启动入职的单据。", "OnbrdBillDeleteValidator_0", "hr-hom-opplugin", new Object[0]));

        }
    }
}
