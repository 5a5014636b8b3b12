/*
 * Plain save operation for places that only registers OnbrdPlaceValidator, so saving runs the
 * place checks without touching the enable flag.
 */
package kd.hr.hom.opplugin.web.basicdata;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.opplugin.web.validate.OnbrdPlaceValidator;

/**
 * 地点保存操作插件
 *
 */
public final class PlaceSaveOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		e.addValidator(new OnbrdPlaceValidator());
	}

}
