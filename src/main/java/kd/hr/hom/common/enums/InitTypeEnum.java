/*
 * Names the scenarios in which onboarding bill fields are initialized.
 */
package kd.hr.hom.common.enums;

/**
 * 入职单字段初始化的场景
 */
public enum InitTypeEnum {

    /** 引入更新入职单 */
    ONBRD_UPDATE_IMPORT("onbrd_update_import"),
    /** OpenAPI 新增入职单 */
    ONBRD_NEW_OPENAPI("onbrd_new_openapi"),
    /** OpenAPI 更新入职单 */
    ONBRD_UPDATE_OPENAPI("onbrd_update_openapi");

    /**
     * The string passed as initType, e.g. to IOnbrdInfoInitService, so compare it with getValue
     * and not with the constant name.
     */
    private final String value;

    InitTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
