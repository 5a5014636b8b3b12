/*
 * Runs the validator service's recheck over all bills in one call and turns each failed result
 * into a fatal error. It also stores a list of result maps in the operation_result option variable
 * as Base64 serialized data. When that variable already exists, its list is deserialized and
 * written back unchanged; otherwise the list is built from this recheck's results.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.rule.IOnbrdConfirmValidatorService;

public class OnbrdConfirmValidator extends HRDataBaseValidator {

	@Override
	public void validate() {

		super.validate();

		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		if (ObjectUtils.isEmpty(dataEntities)) {
			return;
		}

		// operate_key defaults to an empty string when it is absent, and it is passed to the
		// recheck as the operation key.
		String operateKey = this.getOption().getVariableValue("operate_key", "");

		DynamicObject[] dys =
				Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		Map<Long, Map<String, Object>> allCheckResultMap = IOnbrdConfirmValidatorService.getInstance().reCheck(dys,
				operateKey);

		List<Map<String, Object>> operationResultList = new ArrayList<>();
		if (this.getOption().containsVariable("operation_result")) {
			String operationResult = this.getOption().getVariableValue("operation_result");
			operationResultList = (List<Map<String, Object>>)SerializationUtils.deSerializeFromBase64(operationResult);
		} else {
			operationResultList.addAll(allCheckResultMap.values());
		}

		this.getOption().setVariableValue("operation_result",
				SerializationUtils.serializeToBase64(operationResultList));

		for (ExtendedDataEntity extendDataEntity : dataEntities) {
			DynamicObject dy = extendDataEntity.getDataEntity();
			Map<String, Object> resultMap = allCheckResultMap.get(dy.getLong("id"));
			// A result without an isSuccess entry counts as success, so only an explicit false
			// adds an error. The error text is failReason, or an empty string when that is
			// missing.
			boolean isSuccess = (Boolean)Optional.ofNullable(resultMap.get("isSuccess")).orElse(true);
			if (!isSuccess) {
				this.addFatalErrorMessage(extendDataEntity, resultMap.getOrDefault("failReason", "").toString());
			}
		}

	}
}
