/*
 * Runs only for the save operation, and not when that save comes from an import. It rejects the
 * save when the onboarding bill named by the onbrdid option is already enrolled, according to
 * IOnbrdBillDomainService. The error goes on the first data entity only.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

/**
 * 入职页面保存操作 校验入职单是否已入职
 */
public class CanEduExpOnbrdValidator extends HRDataBaseValidator {
    @Override
    public void validate(){
        super.validate();
        String operateKey = getOperateKey();
        // Any other operation key skips every check here.
        if (!HRStringUtils.equals(operateKey,"save")){
            return;
        }
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        if(HRStringUtils.equals(fromOperation, "import") ){
            return;
        }
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        String onbrdid = getOption().getVariableValue("onbrdid", "");
        // A missing or empty onbrdid option means there is no bill to check, so nothing is
        // reported; a non-numeric value makes Long.parseLong throw.
        if(HRStringUtils.isNotEmpty(onbrdid)){
            Long onbrdId = Long.parseLong(onbrdid);
            boolean isEnroll = IOnbrdBillDomainService.getInstance().isEnrolled(onbrdId);
            if(isEnroll){
                addErrorMessage(dataEntity, ResManager.loadKDString("不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。", "CanEduExpOnbrdValidator_0", "hr-hom-opplugin", new Object[0]));
            }
        }
    }
}
