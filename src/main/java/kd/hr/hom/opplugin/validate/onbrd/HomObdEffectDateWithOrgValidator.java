/*
 * Checks each bill's effective date against its organization fields through one batch service
 * call. The service returns error text keyed by bill id. Bills with no text pass, and the others
 * get that text as an error. Elapsed time is logged.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

public class HomObdEffectDateWithOrgValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdEffectDateWithOrgValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // 所有入职申请单
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 构造操作对象
        DynamicObject[] onbrdInfoList = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .toArray(DynamicObject[]::new);
        // A single call covers all entries. The returned map must be keyed by the same id field
        // the loop reads below, or no error is ever matched.
        Map<Long, String> validateResultMap = IOnbrdCommonAppService.getInstance().validateEffectDateWithOrgField(onbrdInfoList);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            long onbrdBillId = dy.getLong("id");
            // A bill the service did not report yields null here.
            String validateEffectDateResult = validateResultMap.get(onbrdBillId);
            // isNotEmpty treats both a missing key (null) and blank text as success, so only real
            // messages become errors.
            if (HRStringUtils.isNotEmpty(validateEffectDateResult)) {
                addErrorMessage(dataEntity, validateEffectDateResult);
            }

        }
        // The cost covers the batch call and the message loop.
        LOG.info("###HomObdEffectDateWithOrgValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
