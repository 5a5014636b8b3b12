/*
 * Maps the approval states of an information-audit record to the codes stored in approvestatus:
 * "1", "2" and "3".
 */
package kd.sdk.hr.hom.common.enums;

/**
 * 信息审核协作的审批状态（approvestatus）
 */
public enum CollectApproveStatusEnum {

    /** 审批中 */
    APPROVING("1"),
    /** 审批通过 */
    PASS("2"),
    /** 驳回待重新提交 */
    REJECT("3");

    private final String status;

    CollectApproveStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
