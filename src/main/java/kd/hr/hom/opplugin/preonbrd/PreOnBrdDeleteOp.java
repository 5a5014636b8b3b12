/*
 * Delete operation for pre-onboarding bills. It loads the fields declared by AbstractPreOnBrdOp
 * and registers PreOnBrdDeleteValidator to run on each bill before deletion.
 */
package kd.hr.hom.opplugin.preonbrd;

import java.io.Serializable;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hom.opplugin.validate.PreOnBrdDeleteValidator;

/**
 * 入职申请删除操作插件
 *
 */
public final class PreOnBrdDeleteOp extends AbstractPreOnBrdOp implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3260416921672107502L;

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new PreOnBrdDeleteValidator());
    }

}
