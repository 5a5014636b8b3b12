/*
 * Asks the hlcm contract service, by employee id, whether a contract has already been signed, and
 * blocks the bill with whatever message that service returns.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class HomObdRepConfirmHasSignValidator extends AbstractHRBizRuleBaseValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()){
            DynamicObject dy = dataEntity.getDataEntity();
            // The service returns a message text, not a flag. A null or empty result means there
            // is nothing to block.
            String contractMsg = (String) HRMServiceHelper.invokeHRService("hlcm","IHLCMService","hasSigned",new Object[]{dy.getLong("ba_em_tid")});
            if (!HRStringUtils.isEmpty(contractMsg)){
                // The remote message is used as the fatal error text as it is, with no local
                // resource lookup.
                this.addFatalErrorMessage(dataEntity,contractMsg);
            }
        }
    }
}
