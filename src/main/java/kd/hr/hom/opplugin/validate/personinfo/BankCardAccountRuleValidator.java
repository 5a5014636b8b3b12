/*
 * Checks each entity's bank card number on save through IOnbrdCommonAppService.checkAccount, which
 * returns an error message when the number is rejected. Entities with no card number are skipped.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

/**
 *  校验前台传过来的银行卡卡号是否合法
 *  保存个人信息时，如果银行卡卡号不合法提示 报错
 */
public class BankCardAccountRuleValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity entity:dataEntities) {
            DynamicObject dataDy = entity.getDataEntity();
            if(HRStringUtils.isEmpty(dataDy.getString("bankcardnum"))){
                continue;
            }
            String account = dataDy.getString("bankcardnum");
            //检查卡号
            Optional<String> accoutOp = IOnbrdCommonAppService.getInstance().checkAccount(account);
            // A present message becomes a fatal error for that entity, so its save does not go
            // through. An empty Optional means the number passed.
            accoutOp.ifPresent(s -> this.addFatalErrorMessage(entity, s));//当有校验提示错误时，取消保存操作
        }
    }
}
