/*
 * Save operation for the onboarding guide configuration whose only added behaviour is registering
 * OnbrdGuideConfigSaveValidator.
 */
package kd.hr.hom.opplugin.web.config;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @Description 入职引导页保存操作插件
 *
 */
public final class OnbrdGuideConfigSaveOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new OnbrdGuideConfigSaveValidator());
	}
}
