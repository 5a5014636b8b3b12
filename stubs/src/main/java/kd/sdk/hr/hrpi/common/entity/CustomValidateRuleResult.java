/* Stand-in for the person-information application's SDK (hrpi): the outcome of another application's custom check. */
package kd.sdk.hr.hrpi.common.entity;

import java.util.List;

/**
 * Whether every relation passed, a message, and the errors of those that did not.
 */
public class CustomValidateRuleResult {

    private final boolean success;
    private final String message;
    private final List<CustomValidateErrorResult> empPosOrgRelErrorInfoList;

    public CustomValidateRuleResult(boolean success, String message,
            List<CustomValidateErrorResult> empPosOrgRelErrorInfoList) {
        this.success = success;
        this.message = message;
        this.empPosOrgRelErrorInfoList = empPosOrgRelErrorInfoList;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<CustomValidateErrorResult> getEmpPosOrgRelErrorInfoList() {
        return empPosOrgRelErrorInfoList;
    }
}
