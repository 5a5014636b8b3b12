/*
 * Maps the bill's view types, routine onboarding and re-hire, to the codes stored in viewtype.
 */
package kd.sdk.hr.hom.common.enums;

/**
 * 入职单视图类型（viewtype）：常规入职、再入职
 */
public enum ViewTypeEnum {

    /** 常规入职 */
    ROUTINE("1"),
    /** 再入职 */
    AGAIN("2");

    private final String code;

    ViewTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
