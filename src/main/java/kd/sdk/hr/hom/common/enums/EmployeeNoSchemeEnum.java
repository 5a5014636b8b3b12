/*
 * Maps the two employee-number choices for a re-hire to their stored codes, which getValue()
 * returns.
 */
package kd.sdk.hr.hom.common.enums;

/**
 * 再入职工号方案（employeenoscheme）：新工号、沿用原工号
 */
public enum EmployeeNoSchemeEnum {

    /** 新工号 */
    NEW_EMPLOYEE_NO("1"),
    /** 原工号 */
    OLD_EMPLOYEE_NO("2");

    private final String value;

    EmployeeNoSchemeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
