/*
 * Rejects each onboarding bill in the batch that the domain service does not report as
 * audit-passed. The fatal message depends on whether the bill is still in save status. The service
 * singleton is asked once per bill, and the time for the whole pass is logged at the end.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

public class OnbrdConfirmBillStatusValidator extends AbstractHRBizRuleBaseValidator {
    private static final Log LOG = LogFactory.getLog(OnbrdConfirmBillStatusValidator.class);

    @Override
    public void validate() {
        long start = System.currentTimeMillis();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject onbrdBillInfo = dataEntity.getDataEntity();
            // Bills that have not passed audit cannot be confirmed
            if (!IOnbrdBillDomainService.getInstance().isAuditPass(onbrdBillInfo)) {
                // A bill still in save status gets the message keyed _0. Any other unapproved bill
                // gets the message keyed _1, so exactly one error is added per rejected bill.
                if (IOnbrdBillDomainService.getInstance().isSaveStatus(onbrdBillInfo)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\u786e\u8ba4\u5165\u804c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5165\u804c\u5355\u636e\u72b6\u6001\u3002", "OnbrdConfirmBillStatusValidator_0", "hr-hom-opplugin"));
                } else {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\u786e\u8ba4\u5165\u804c\u5931\u8d25\uff0c\u8be5\u62df\u5165\u804c\u4eba\u5458\u672a\u5b8c\u6210\u5ba1\u6279\u3002", "OnbrdConfirmBillStatusValidator_1", "hr-hom-opplugin"));
                }
            }
        }
        LOG.info("###OnbrdConfirmBillStatusValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - start));
    }
}
