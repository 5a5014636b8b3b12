/*
 * Reports the first required field left empty on each bill, using a field-key to display-name map
 * taken from the validator service for each bill. The confirmcount option variable is read once
 * before the loop and decides whether the employee number is dropped from the required set.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.rule.IOnbrdConfirmValidatorService;

public class OnbrdConfirmEmptyFieldValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(OnbrdConfirmEmptyFieldValidator.class);

	@Override
	public void validate() {
		long start = System.currentTimeMillis();

		String confirmCount = getOption().getVariableValue("confirmcount", null);

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject onbrdBillInfo = dataEntity.getDataEntity();
			// Keys are read from the bill as property names, and values are the names placed in
			// the error message.
			Map<String, String> checkIfEmptyFieldMap = IOnbrdConfirmValidatorService.getInstance().getRequiredFieldNameMap(onbrdBillInfo);
			// The employee number is not required when the confirm count variable is set
			if (HRStringUtils.isNotEmpty(confirmCount)) {
				checkIfEmptyFieldMap.remove("ba_em_empnumber");
			}
			List<String> emptyFieldNames = new ArrayList<>();
			for (Map.Entry<String, String> entry : checkIfEmptyFieldMap.entrySet()) {
				Object object = onbrdBillInfo.get(entry.getKey());
				if (HRObjectUtils.isEmpty(object)) {
					emptyFieldNames.add(entry.getValue());
					break; // only the first empty field is reported
				}
			}
			if (!emptyFieldNames.isEmpty()) {
				// The list holds at most one name. The service builds the error text from it for
				// the doconfirm operation.
				this.addFatalErrorMessage(dataEntity, IOnbrdConfirmValidatorService.getInstance().emptyFiledCheck(emptyFieldNames, "doconfirm", false, onbrdBillInfo));
			}
		}
		LOG.info("###OnbrdConfirmEmptyFieldValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
	}
}
