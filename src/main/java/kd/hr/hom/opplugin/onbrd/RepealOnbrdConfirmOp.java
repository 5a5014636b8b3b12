/*
 * Adds RepealOnbrdConfirmValidator to the repeal of pre-onboarding data; all other behaviour comes
 * from HRDataBaseOp.
 */
package kd.hr.hom.opplugin.onbrd;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.opplugin.validate.onbrd.RepealOnbrdConfirmValidator;

/**
 * 预入职数据撤销操作类
 */
public final class RepealOnbrdConfirmOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        //添加校验器
        args.addValidator(new RepealOnbrdConfirmValidator());
    }
}
