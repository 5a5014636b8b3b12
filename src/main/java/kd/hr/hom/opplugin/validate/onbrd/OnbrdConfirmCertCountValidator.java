/*
 * Checks in one helper call whether the batch size fits a certificate count limit. When the helper
 * answers with the FORBIDDEN info type, its message is added as a fatal error to every entity in
 * the batch.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;

public class OnbrdConfirmCertCountValidator extends AbstractHRBizRuleBaseValidator {
	private final Log LOG = LogFactory.getLog(OnbrdConfirmCertCountValidator.class);

	@Override
	public void validate() {
		long start = System.currentTimeMillis();
		// The whole batch is checked at once against the fixed code and the hom_onbrdpersonlist
		// entity, so a batch of 5 bills is checked with a count of 5.
		Map<String, String> verifyCertCountMap = HRCertCommonHelper.verifyCertCount("1WXB5G9/BL46", "hom_onbrdpersonlist", this.getDataEntities().length);
        LOG.info("###reCheck.HRCertCommonHelper.verifyCertCount: {}", verifyCertCountMap.toString());
		String verifyCertInfoType = verifyCertCountMap.get("infoType");
        String verifyCertMessage = verifyCertCountMap.get("message");

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			// The info type is the same for every entity, so either all entities fail or none do.
			if (HRStringUtils.equals(HRCertPromptInfoTypeEnum.FORBIDDEN.getName(), verifyCertInfoType))
				this.addFatalErrorMessage(dataEntity, verifyCertMessage);
		}
		LOG.info("###OnbrdConfirmCertCountValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));

	}
}
