/*
 * Flags bills whose position, job or organization is no longer valid, based on a batch check that
 * returns a text per bill id. That text is joined with a localized suffix that carries the bill's
 * effective date.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.rule.IOnbrdConfirmValidatorService;

public class OnbrdConfirmPosiOrJobOrOrgValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(OnbrdConfirmPosiOrJobOrOrgValidator.class);

	@Override
	public void validate() {
		long start = System.currentTimeMillis();

		// Check in one batch whether position, job or org have become invalid
		DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		Map<Long, String> invalidResultMap = IOnbrdConfirmValidatorService.getInstance().batchCheckIfInvalid(onbrdInfoList);

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject onbrdBillInfo = dataEntity.getDataEntity();
			Long id = onbrdBillInfo.getLong("id");
			String invalidResult = invalidResultMap.get(id);

			// A null or empty result means none of the three has become invalid, so the bill
			// passes.
			if (HRStringUtils.isEmpty(invalidResult)) {
				continue;
			}
			// The effective date is formatted as yyyy-MM-dd and passed as argument {0} of the
			// localized suffix.
			String suffix = ResManager.loadKDString("\u5728{0}\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002", "OnbrdConfirmPosiOrJobOrOrgValidator_0", "hr-hom-opplugin",
					new Object[]{HRDateTimeUtils.format(onbrdBillInfo.getDate("b_effectivedate"), "yyyy-MM-dd")});
			// The service text is placed directly before the suffix, with no separator.
			String msg = invalidResult + suffix;
			this.addFatalErrorMessage(dataEntity, msg);
		}
		LOG.info("###OnbrdConfirmPosiOrJobOrOrgValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
	}
}
