/*
 * Save operation for language-skill records. It loads every field of hom_canlgability_i, registers
 * no validators, and cancels itself when the option variable fromOperation is "import".
 */
package kd.hr.hom.opplugin.personinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 语言能力信息暂存操作插件
 *
 */
public final class LanguageSkillInfoSaveOp extends HRDataBaseOp {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		// All field keys of the entity are added so the full record is loaded for the operation.
		List<String> fieldKeys = evt.getFieldKeys();
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_canlgability_i");
		Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
		fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {

	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		String fromOperation = this.getOption().getVariableValue("fromOperation", "");
		// Any other value, including the empty default, lets the save run normally.
		if (HRStringUtils.equals(fromOperation, "import")) {
			args.setCancel(true);
		}
	}
}
