/*
 * Save operation for bank-card records. It loads every field of hom_canbankcard_i and registers
 * two validators. It cancels itself when it was started from an import. After the transaction it
 * writes an AI certificate-recognition log from the operation option.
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
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.collect.ICollectAiCertLogService;
import kd.hr.hom.opplugin.validate.personinfo.BankCardAccountRuleValidator;
import kd.hr.hom.opplugin.validate.personinfo.CanOnbrdEnrolledValidator;

/**
 * 银行卡保存操作插件
 */
public final class BankCardSaveOp extends HRDataBaseOp {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		// Adding every field key of the entity lets the validators and later steps read any
		// property, not only the ones loaded by default.
		List<String> fieldKeys = evt.getFieldKeys();
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_canbankcard_i");
		Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
		fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
		addValidatorsEventArgs.addValidator(new CanOnbrdEnrolledValidator());
		addValidatorsEventArgs.addValidator(new BankCardAccountRuleValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		String fromOperation = this.getOption().getVariableValue("fromOperation", "");
		// The option variable defaults to an empty string, so only an explicit "import" value
		// cancels the operation before its transaction runs; any other value lets the save go
		// ahead.
		if (HRStringUtils.equals(fromOperation, "import")) {
			args.setCancel(true);
		}
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		// 保存AI证件识别日志
		ICollectAiCertLogService iCollectAiCertLogService = ServiceFactory.getService(ICollectAiCertLogService.class);
		// Only the first data entity is passed to the log service, together with the operation
		// option.
		iCollectAiCertLogService.saveAiCertLogFromPage(e.getDataEntities()[0], this.getOption());
	}
}
