/*
 * Maps the collection states to the codes stored in collectstatus; the submit validator compares
 * SUBMIT's getStatus() with that field.
 */
package kd.sdk.hr.hom.common.enums;

/**
 * 信息采集协作的采集状态（collectstatus）
 */
public enum CollectManageStatusEnum {

    /** 待提交 */
    SUBMIT("1"),
    /** 已完成 */
    FINISH("2");

    private final String status;

    CollectManageStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
