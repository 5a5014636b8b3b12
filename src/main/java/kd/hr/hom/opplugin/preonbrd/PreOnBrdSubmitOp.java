/*
 * Submit operation for pre-onboarding bills. Over the fields loaded by AbstractPreOnBrdOp, it
 * registers seven validators that check entry data, required input, format, effective date,
 * uniqueness and a single primary post before submission.
 */
package kd.hr.hom.opplugin.preonbrd;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdEffectDateValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdEntryDataValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdEntryFieldUniqueValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdFieldUniqueValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdFormatValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdMustInputValidator;
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdUniqueValidator;

/**
 * 入职申请提交操作插件
 *
 */
public final class PreOnBrdSubmitOp extends AbstractPreOnBrdOp {

    /**
     * This is the same chain as PreOnBrdSaveOp minus PreOnBrdValidDateValidator, so the
     * valid-until date is checked on save but not on submit.
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        //入职申请子单据校验器
        args.addValidator(new PreOnBrdEntryDataValidator());
        //必录项校验器
        args.addValidator(new PreOnBrdMustInputValidator());
        //数据库格式校验器
        args.addValidator(new PreOnBrdFormatValidator());
        // 生效日期校验器
        args.addValidator(new PreOnBrdEffectDateValidator());
        //本单据内的字段唯一性校验-emp 和 人员
        args.addValidator(new PreOnBrdEntryFieldUniqueValidator());
        //查询已有单据的字段的唯一性校验-emp 和 人员
        args.addValidator(new PreOnBrdFieldUniqueValidator());
        //提前入职兼职只能存在一个主任职
        args.addValidator(new PreOnBrdUniqueValidator());
    }

}
