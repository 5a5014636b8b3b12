/*
 * Rejects the operation when any pre-onboarding row, passed Base64-serialized in the option
 * variable onBrdListStr, has an effective date after its validity date. validate deserializes the
 * list once, then for each data entity calls validateValidtDate, which gathers every failing row
 * into one newline-separated message that becomes that entity's error.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

import org.apache.commons.lang3.ObjectUtils;

public class PreOnBrdValidDateValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();
		String onBrdListStr = this.getOption().getVariableValue("onBrdListStr", null);
		// Without the option variable there are no rows to check, so no error is added here.
		if (HRStringUtils.isEmpty(onBrdListStr)) {
			return;
		}
		List<DynamicObject> onBrdList = (List<DynamicObject>)SerializationUtils.deSerializeFromBase64(onBrdListStr);
		ExtendedDataEntity[] dataEntities = getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			// The check reads only onBrdList, so every entity gets the same result.
			Optional<String> preDataValidateResult = validateValidtDate(onBrdList);
			preDataValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
		}
	}

	private Optional<String> validateValidtDate(List<DynamicObject> onBrdList) {
		StringBuilder errMsg = new StringBuilder();
		for (int i = 0; i < onBrdList.size(); i++) {
			DynamicObject onBrdDy = onBrdList.get(i);
			Date effectDate = onBrdDy.getDate("b_effectivedate");
			Date validuntil = onBrdDy.getDate("validuntil");
			// Rows missing either date are skipped.
			if (effectDate!=null && validuntil!=null && HRDateTimeUtils.dayAfter(effectDate, validuntil)) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Row numbers are 1-based, so index 0 is reported as row 1, and the validity date
				// is shown as yyyy-MM-dd.
				errMsg.append(String.format(ResManager.loadKDString("第%1$s行:入职日期应早于或等于入职有效期（%2$s）。",  "PreOnBrdValidDateValidator_0", "hr-hom-opplugin", new Object[0]), i + 1, format.format(validuntil))).append("\n");
			}
		}
		if (ObjectUtils.isNotEmpty(errMsg)) {
			return Optional.of(errMsg.toString());
		}
		return Optional.empty();
	}
}
