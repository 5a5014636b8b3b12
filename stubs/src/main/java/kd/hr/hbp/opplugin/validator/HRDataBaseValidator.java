/* Stand-in for the host platform: the base of the HR validators; its own validate() checks nothing. */
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Base of an HR validator.
 */
public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
