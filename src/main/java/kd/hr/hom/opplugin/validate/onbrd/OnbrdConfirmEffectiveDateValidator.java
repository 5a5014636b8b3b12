/*
 * Blocks confirmation for bills whose effective date lies after today, unless a skip flag is on or
 * the bill's organization allows future effect. Per-org settings are fetched once for the whole
 * batch, keyed by org id, and then looked up for each bill in the loop.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hom.business.application.service.rule.IOnbrdConfirmValidatorService;
import kd.hr.hom.business.domain.service.util.OnbrdValidateUtils;

public class OnbrdConfirmEffectiveDateValidator extends AbstractHRBizRuleBaseValidator {
    private static final Log LOG = LogFactory.getLog(OnbrdConfirmEffectiveDateValidator.class);

    @Override
    public void validate() {
        long start = System.currentTimeMillis();

        DynamicObject[] onbrdInfoList =
            Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        // The map is built from all bills up front, so the loop does one map lookup per bill by
        // its org.id instead of one service call per bill.
        Map<Long, Boolean> futureEffectConfigMap =
            IOnbrdConfirmValidatorService.getInstance().getFutureEffectConfigMap(onbrdInfoList);

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject onbrdBillInfo = dataEntity.getDataEntity();
            Date effectDate = onbrdBillInfo.getDate("b_effectivedate");
            // Both dates are truncated to the day before they are compared, so the comparison is
            // by calendar day rather than by time of day. A null effective date is never rejected.
            Date currentDate = HRDateTimeUtils.truncateDate(new Date());
            // Future effective dates are rejected unless skipped or allowed by the org's configuration
            if (effectDate != null
                    && HRDateTimeUtils.dayAfter(HRDateTimeUtils.truncateDate(effectDate), currentDate)
                    && !OnbrdValidateUtils.isSkipEffectDateValidate()
                    && !futureEffectConfigMap.get(onbrdBillInfo.getLong("org.id"))) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\u8fd8\u672a\u5230\u8fbe\u7ea6\u5b9a\u7684\u5165\u804c\u65e5\u671f\uff0c\u4e0d\u53ef\u786e\u8ba4\u5165\u804c\u3002", "OnbrdConfirmEffectiveDateValidator_0", "hr-hom-opplugin"));
            }
        }

        LOG.info("###OnbrdConfirmEffectiveDateValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
    }

}
