/*
 * Maps bill states to the codes stored in billstatus.
 */
package kd.hr.hom.common.enums;

/**
 * 单据状态（入职单、预入职单 billstatus）
 */
public enum BillStatusEnum {

    /** 暂存 */
    SAVE("A"),
    /** 已提交 */
    SUBMIT("B"),
    /** 审批通过 */
    AUDIT_PASS("C"),
    /** 审批不通过 */
    AUDIT_NO_PASS("D"),
    /** 审批中 */
    AUDITING("E"),
    /** 待重新提交（驳回） */
    CHARGEBANK("G");

    /**
     * The stored code; PreOnBrdService treats bills with C or D as no longer in transit.
     */
    private final String code;

    BillStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
