/*
 * Blocks termination of onboarding when the current user lacks the terminate permission item on
 * the "hom_personwaitonbrd" function.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.form.FormMetadataCache;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;

/**
 * 终止入职权限校验器
 */
public class OnbrdBreakPermissionValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // Permission is checked once for the current user, not per bill, so the whole batch passes
        // or fails together.
        boolean checkPermission = IOnbrdCommonAppService.getInstance().checkPermission(
                "hom_personwaitonbrd", "24IKE4ZWX1B7", "hom");
        if(checkPermission){
            return;
        }
        for (ExtendedDataEntity dataEntity : this.getDataEntities()){
            // The function caption and permission item name are looked up only to build the
            // message, so that it tells the user which function and operation they lack.
            String entityName = FormMetadataCache.getFormConfig("hom_personwaitonbrd").getCaption().getLocaleValue();
            String permItemName = IBaseDataDomainService.getInstance().getPermItemNameById("24IKE4ZWX1B7");
            String msg = String.format(ResManager.loadKDString("没有“%1$s”功能的“%2$s”操作权限，请联系管理员。",
                            "OnbrdBreakPermissionValidator_0", "hr-hom-opplugin"),
                    entityName,
                    permItemName);
            this.addFatalErrorMessage(dataEntity,msg);
        }
    }
}
