/*
 * Reports missing mandatory fields in the onboarding rows carried by onBrdListStr. The whole list
 * goes to PreOnbrdUtil.getMustInputErrorMessage, which builds the complete message itself, and any
 * non-empty result is added as a plain error to every bill in the batch. Without the variable
 * nothing is checked.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.utils.PreOnbrdUtil;

/**
 * hom-opplugin-必录字段校验
 *
 */
public class PreOnBrdMustInputValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();

		// 入职信息列表
		String onBrdListStr = getOption().getVariableValue("onBrdListStr", null);
		if (HRStringUtils.isEmpty(onBrdListStr)) {
			return;
		}
		List<DynamicObject> onBrdList = (List<DynamicObject>) SerializationUtils.deSerializeFromBase64(onBrdListStr);

		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			// The check reads only the shared list, not the bill, so each bill gets the same
			// message.
			Optional<String> mustInputValidateResult = mustInputValidate(onBrdList);
			mustInputValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
		}
	}

	/**
	 * 必录字段校验
	 * 
	 * @param onBrdList 入职信息列表
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> mustInputValidate(List<DynamicObject> onBrdList) {
		String mustInputErrorMessage = PreOnbrdUtil.getInstance().getMustInputErrorMessage(onBrdList);
		if (HRStringUtils.isNotEmpty(mustInputErrorMessage)) {
			return Optional.of(mustInputErrorMessage);
		}
		return Optional.empty();
	}
}
