/*
 * Detects duplicate values among the rows of a bill's own entryentity, without looking at stored
 * data. Each row's certificate type plus number, phone, employee number and personal email go into
 * per-field sets, and a failed insert marks that field as repeated. All repeated field names end
 * up in a single message naming one row number, added as a plain error to the bill.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * hom-opplugin-分录字段唯一性校验
 *
 */
public class PreOnBrdEntryFieldUniqueValidator extends HRDataBaseValidator {

	@Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection preOnBrdDytColl = dy.getDynamicObjectCollection("entryentity");

			Optional<String> entryFieldUniqueValidate = entryFieldUniqueValidate(preOnBrdDytColl);
			entryFieldUniqueValidate.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
        }
    }

	/**
	 * 校验录入信息字段
	 * 
	 * @param preOnBrdEntities 分录数据
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> entryFieldUniqueValidate(DynamicObjectCollection preOnBrdEntities) {
		int size = preOnBrdEntities.size();
		// The sets live for the whole loop, so each row is compared with every earlier row of the
		// same bill.
		Set<String> certs = new HashSet<>(size);

		Set<String> phones = new HashSet<>(size);

		Set<String> numbers = new HashSet<>(size);

		Set<String> emails = new HashSet<>(size);

		Set<String> repeatFields = new HashSet<>(size);

		// 行号
		int line = 0;

		for (DynamicObject preOnBrd : preOnBrdEntities) {
			long certTypeId = preOnBrd.getLong("certificatetype.id");
			String certNumber = preOnBrd.getString("certificatenumber");
			// Certificate pairs count only when both a type id and a number are present; the key
			// is the number followed by the id, e.g. number ABC with type 7 gives ABC7.
			if (certTypeId != 0 && HRStringUtils.isNotEmpty(certNumber)) {
				boolean success = certs.add(certNumber + certTypeId);
				if (!success) {
					repeatFields.add("证件类型+证件号码");
				}
			}

			if (repeat(phones, preOnBrd, "phone")) {
				repeatFields.add("联系电话");
			}

			if (repeat(numbers, preOnBrd, "employeeno")) {
				repeatFields.add("工号");
			}

			if (repeat(emails, preOnBrd, "peremail")) {
				repeatFields.add("邮箱");
			}

			// line is the seq of the first row that repeats an earlier one.
			if (repeatFields.size() > 0 && line == 0) {
				line = preOnBrd.getInt("seq");
			}
		}

		// 组装错误信息
		if (repeatFields.size() > 0) {
			StringBuilder sb = new StringBuilder();
			repeatFields.forEach(fieldName -> {
				sb.append(fieldName).append("、");
			});
			// Names are joined with 、 and the trailing separator is cut off, so 工号 and 邮箱 become
			// 工号、邮箱; HashSet iteration decides their sequence.
			String format = String.format(ResManager.loadKDString("和分录第%1$s行的数据存在%2$s重复，请调整。", "PreOnBrdEntryFieldUniqueValidator_0", "hr-hom-opplugin"), line,
					sb.substring(0, sb.length() - 1));
			return Optional.of(format);
		}
		return Optional.empty();
	}

	/**
	 * 重复校验
	 *
	 * @param controls  校验集合
	 * @param preOnBrd  校验数据
	 * @param field     单个字段
	 */
	private boolean repeat(Set<String> controls, DynamicObject preOnBrd, String field) {
		// Null or empty values are skipped, so blank fields never count as duplicates of one
		// another.
		if (HRStringUtils.isNotEmpty(preOnBrd.getString(field))) {
			return !controls.add(preOnBrd.getString(field));
		}
		return false;
	}
}
