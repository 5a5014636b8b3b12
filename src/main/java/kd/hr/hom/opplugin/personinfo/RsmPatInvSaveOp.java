/*
 * Save operation that keeps the validators added by HRDataBaseOp and appends RsmPatInvValidator
 * after them; no other hooks are overridden.
 */
package kd.hr.hom.opplugin.personinfo;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.opplugin.validate.personinfo.RsmPatInvValidator;

public final class RsmPatInvSaveOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new RsmPatInvValidator());
    }

}
