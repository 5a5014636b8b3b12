/* Stand-in for the person-information application's SDK (hrpi): the errors a custom check found on one relation. */
package kd.sdk.hr.hrpi.common.entity;

import java.util.List;

import kd.bos.entity.validate.ErrorLevel;

/**
 * The error messages about one relation and their level.
 */
public class CustomValidateErrorResult {

    private final List<String> errorMsgList;
    private final ErrorLevel errorLevel;

    public CustomValidateErrorResult(List<String> errorMsgList, ErrorLevel errorLevel) {
        this.errorMsgList = errorMsgList;
        this.errorLevel = errorLevel;
    }

    public List<String> getErrorMsgList() {
        return errorMsgList;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
