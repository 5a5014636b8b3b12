/*
 * Checks that phone, certificate number and personal email in the onboarding rows from
 * onBrdListStr are not already in use. Two sources are consulted: the onboarding service returns
 * rows that clash with onboarding records, and the HR personnel service returns tips for clashes
 * with person data. PreOnBrdCommonUtil merges both into one message, which every bill in the batch
 * receives as a plain error; nothing runs when the variable is empty.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hrpi.IHomToHrpiAppService;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.common.util.PreOnBrdCommonUtil;

/**
 * hom-opplugin-人员唯一性校验
 *
 */
public class PreOnBrdFieldUniqueValidator extends HRDataBaseValidator {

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
			// Each iteration repeats both service calls with the same list, so every bill gets an
			// identical result.
			Optional<String> fieldUniqueValidateResult = fieldUniqueValidate(onBrdList);
			fieldUniqueValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
		}
	}

	/**
	 * 字段唯一性校验
	 * 
	 * @param onBrdList 入职信息列表
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> fieldUniqueValidate(List<DynamicObject> onBrdList) {
		// 入职人员信息重复校验
		Set<DynamicObject> onBrdRepeatDys = onBrdUniqueValidate(onBrdList);
		// 人员信息集成提示
		List<String> fieldNames = ImmutableList.of("phone", "certificatenumber", "peremail");
		Map<String, String> checkResultMap = IHomToHrpiAppService.getInstance().checkAndTipByPersonFieldsForPre(onBrdList, fieldNames);

		// An empty merged message means neither source reported a clash.
		String repeatErrorMessage = PreOnBrdCommonUtil.getRepeatErrorMessage(onBrdRepeatDys, onBrdList, checkResultMap);

		if (HRStringUtils.isNotEmpty(repeatErrorMessage)) {
			return Optional.of(repeatErrorMessage);
		}
		return Optional.empty();
	}

	/**
	 * 入职人员信息校验
	 * 
	 * @param onBrdList 入职信息列表
	 * @return java.util.Set<kd.bos.dataentity.entity.DynamicObject>
	 */
	private Set<DynamicObject> onBrdUniqueValidate(List<DynamicObject> onBrdList) {
		List<String> validateFields = new ArrayList<>();
		validateFields.add("certificatenumber");
		validateFields.add("peremail");
		validateFields.add("phone");

		// The field list here is a new mutable list; the personnel check above uses the same three
		// fields in a different order.
		return IOnbrdCommonAppService.getInstance().validSameFieldByHomForPre(validateFields, onBrdList);
	}
}
