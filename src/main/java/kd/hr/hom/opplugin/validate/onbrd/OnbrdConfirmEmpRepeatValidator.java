/*
 * Rejects bills whose person data repeats that of an existing employee. One batch service call
 * maps each bill id to a description of the repeated information, and any bill with a non-empty
 * entry gets a fatal message with that description inserted.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

public class OnbrdConfirmEmpRepeatValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(OnbrdConfirmEmpRepeatValidator.class);

	@Override
	public void validate() {

		long start = System.currentTimeMillis();

		DynamicObject[] dynamicObjects = Arrays.stream(this.getDataEntities())
				.map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);

			Map<Long, String> checkPersonIfExisted =
					IOnbrdCommonAppService.getInstance().checkPersonIfExisted(dynamicObjects);

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject dy = dataEntity.getDataEntity();
			long onbrdBillId = dy.getLong("id");
			// An empty or absent map entry means no repeat. The getOrDefault with an empty string
			// keeps bills missing from the map from being flagged.
			if (HRMapUtils.isNotEmpty(checkPersonIfExisted)
					&& HRStringUtils.isNotEmpty(checkPersonIfExisted.getOrDefault(onbrdBillId, ""))){
				// Locale.ROOT keeps the formatting independent of the server locale. The %s
				// placeholder receives the service's text for this bill.
				String msg = String.format(Locale.ROOT,
						ResManager.loadKDString("\u5f53\u524d\u64cd\u4f5c\u6570\u636e\u7684%s\u4e0e\u5728\u804c\u5458\u5de5\u5b58\u5728\u4fe1\u606f\u91cd\u590d\uff0c\u8bf7\u4fee\u6539\u3002", "OnbrdConfirmEmpRepeatValidator_0", "hr-hom-opplugin"),
						checkPersonIfExisted.get(onbrdBillId));
				this.addFatalErrorMessage(dataEntity, msg);
			}
		}
		LOG.info("###OnbrdConfirmEmpRepeatValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
	}
}
