/* Stand-in for the person-information application's SDK (hrpi): the errors a custom check found on one relation. */
package kd.sdk.hr.hrpi.common.entity;

import java.util.List;

import kd.bos.entity.validate.ErrorLevel;

/**
 * The relation checked, its error messages and their level.
 */
public class CustomValidateErrorResult {

    private final Long empPosOrgRelId;
    private final List<String> errorMsgList;
    private final ErrorLevel errorLevel;

    public CustomValidateErrorResult(Long empPosOrgRelId, List<String> errorMsgList, ErrorLevel errorLevel) {
        this.empPosOrgRelId = empPosOrgRelId;
        this.errorMsgList = errorMsgList;
        this.errorLevel = errorLevel;
    }

    public Long getEmpPosOrgRelId() {
        return empPosOrgRelId;
    }

    public List<String> getErrorMsgList() {
        return errorMsgList;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
