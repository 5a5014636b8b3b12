/*
 * Unsubmit operation for pre-onboarding bills. Beyond the base field loading, it only registers
 * PreOnBrdUnSubmitValidator.
 */
package kd.hr.hom.opplugin.preonbrd;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hom.opplugin.validate.PreOnBrdUnSubmitValidator;

/**
 * 反提交操作插件
 *
 */
public final class PreOnBrdUnSubmitOp extends AbstractPreOnBrdOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.addValidator(new PreOnBrdUnSubmitValidator());
    }
}
