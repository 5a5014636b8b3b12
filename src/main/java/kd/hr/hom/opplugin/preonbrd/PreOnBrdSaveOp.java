/*
 * Save operation for pre-onboarding bills. On top of the base field loading, it registers a chain
 * of validators covering entry data, required input, format, effective date, uniqueness within the
 * bill and against stored bills, a single primary post, and the valid-until date.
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
import kd.hr.hom.opplugin.validate.preonbrd.PreOnBrdValidDateValidator;

/**
 * 提前入职保存操作插件
 *
 */
public final class PreOnBrdSaveOp extends AbstractPreOnBrdOp {

    /**
     * This list matches PreOnBrdSubmitOp's, plus PreOnBrdValidDateValidator at the end. Keep the
     * two lists in step when adding or removing checks, so save and submit apply the same rules.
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
        //生效截至日期校验
        args.addValidator(new PreOnBrdValidDateValidator());


    }

}
