/*
 * Checks effective dates of the onboarding rows carried in the operation variable onBrdListStr
 * rather than the bill's own fields. The list is decoded from Base64 once and handed to the
 * onboarding service, which returns a result per row id. Failing rows are gathered into one
 * multi-line message attached to every bill in the batch, and nothing is checked when the variable
 * is absent or empty.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

import org.apache.commons.lang3.ObjectUtils;

/**
 * hom-opplugin-校验生效日期
 *
 */
public class PreOnBrdEffectDateValidator extends HRDataBaseValidator {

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
			// The result depends only on the shared list, so every bill receives the same message.
			Optional<String> preDataValidateResult = validateEffectDate(onBrdList);
			preDataValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
		}
	}

	/**
	 * 校验生效日期
	 * 
	 * @param onBrdList 入职信息列表
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> validateEffectDate(List<DynamicObject> onBrdList) {
		Map<Long, String> checkResultMap = IOnbrdCommonAppService.getInstance()
				.validateEffectDateWithOrgField(onBrdList.toArray(new DynamicObject[0]));

		StringBuilder errMsg = new StringBuilder();

		for (int i = 0; i < onBrdList.size(); i++) {
			DynamicObject onBrdDy = onBrdList.get(i);
			// Results are keyed by each row's id; a row missing from the map yields null and
			// counts as passing.
			String verifyRet = checkResultMap.get(onBrdDy.getLong("id"));
			if (HRStringUtils.isNotEmpty(verifyRet)) {
				// Row numbers are 1-based list positions: a failure on the third element reads as
				// row 3, one line per failure.
				errMsg.append(
						String.format(ResManager.loadKDString("第%1$s行:%2$s", "PreOnBrdEffectDateValidator_0",
								"hr-hom-opplugin"), (i + 1),
								verifyRet))
						.append("\n");
			}
		}
		if (ObjectUtils.isNotEmpty(errMsg)) {
			return Optional.of(errMsg.toString());
		}
		return Optional.empty();
	}
}
