/* Stand-in for the host platform: the base of the business-rule validators. */
package kd.hr.hbp.business.bizrule.validate.validator;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

/**
 * Base of a business-rule validator.
 */
public abstract class AbstractHRBizRuleBaseValidator extends AbstractValidator {

    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }
}
