/*
 * Attaches the must-input check results as fatal errors on the matching entities. The common app
 * service computes these results for the whole batch, keyed by bill id.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

public class OnbrdConfirmMustInputValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(OnbrdConfirmMustInputValidator.class);

	@Override
	public void validate() {
		long start = System.currentTimeMillis();

		DynamicObject[] dynamicObjects = Arrays.stream(this.getDataEntities())
				.map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);

		// Each value is an Optional message. An empty Optional or a missing key means the bill
		// passed, and a present message becomes the error text.
		Map<Long, Optional<String>> validateMustInput =
				IOnbrdCommonAppService.getInstance().confirmOnBrdValidateMustInputField(dynamicObjects);

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject dy = dataEntity.getDataEntity();
			// The id is boxed as Long so it matches the map's Long keys by value.
			Long onbrdBillId = dy.getLong("id");
			if (validateMustInput.containsKey(onbrdBillId)) {
				Optional<String> validateMustInputOptional = validateMustInput.get(onbrdBillId);
				validateMustInputOptional.ifPresent(msg -> this.addFatalErrorMessage(dataEntity, msg));
			}
		}
		LOG.info("###OnbrdConfirmMustInputValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
	}
}
