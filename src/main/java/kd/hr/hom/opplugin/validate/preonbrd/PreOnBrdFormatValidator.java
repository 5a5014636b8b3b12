/*
 * Validates field formats of the onboarding rows from onBrdListStr, including phone numbers.
 * Distinct phones are verified in one batch call, then each row goes through
 * PreOnbrdUtil.checkFormat together with its phone's verdict. Failures are collected as numbered
 * lines in one message added as a plain error to every bill.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.utils.PreOnbrdUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * hom-opplugin-校验数据格式
 *
 */
public class PreOnBrdFormatValidator extends HRDataBaseValidator {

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
			Optional<String> formatValidateResult = formatValidate(onBrdList);
			formatValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
		}
	}

	/**
	 * 格式校验
	 * 
	 * @param onBrdList 入职信息列表
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> formatValidate(List<DynamicObject> onBrdList) {
		// distinct stops a number shared by several rows from being sent for verification more
		// than once.
		List<String> phones = onBrdList.stream().map(onBrd -> onBrd.getString("phone")).distinct().collect(Collectors.toList());

		// 获取手机号码有效的校验map
		Map<String, Boolean> telephoneVerifyMap = PreOnbrdUtil.getInstance().telephoneVerify(phones);

		StringBuilder errMsg = new StringBuilder();

		for (int i = 0; i < onBrdList.size(); i++) {
			DynamicObject onBrdDy = onBrdList.get(i);
			String phone = onBrdDy.getString("phone");
			// A phone with no entry in the map is treated as invalid, passing false to
			// checkFormat.
			Boolean verifyResult = telephoneVerifyMap.getOrDefault(phone, false);
			String checkFormat = PreOnbrdUtil.getInstance().checkFormat(onBrdDy, verifyResult);
			if (HRStringUtils.isNotEmpty(checkFormat)) {
				// Line numbers are 1-based positions: a format error in the first element reads as
				// row 1.
				errMsg.append(
						String.format(ResManager.loadKDString("第%1$s行:%2$s", "PreOnBrdFormatValidator_0",
								"hr-hom-opplugin"), (i + 1),
								checkFormat))
						.append("\n");
			}
		}
		// ObjectUtils treats a zero-length builder as empty, so no failing rows gives an empty
		// Optional.
		if (ObjectUtils.isNotEmpty(errMsg)) {
			return Optional.of(errMsg.toString());
		}
		return Optional.empty();
	}

}
