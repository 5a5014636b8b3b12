/*
 * Save-and-enable operation for places. It registers OnbrdPlaceValidator so the coordinate and
 * default-address checks run, then at the start of the transaction sets enable to "1" on each
 * place being saved.
 */
package kd.hr.hom.opplugin.web.basicdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.opplugin.web.validate.OnbrdPlaceValidator;

/**
 * 地点保存并启用操作插件
 *
 */
public final class PlaceSaveAndEnableOp extends HRDataBaseOp {
	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		e.addValidator(new OnbrdPlaceValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
		DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			dataEntity.set("enable", "1"); // 启用
		}
	}
}
