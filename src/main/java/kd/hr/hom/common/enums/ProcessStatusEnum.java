/*
 * Maps onboarding process states to the codes stored in processstatus.
 */
package kd.hr.hom.common.enums;

/**
 * 入职流程状态（processstatus）
 */
public enum ProcessStatusEnum {

    /** 等待处理 */
    WAIT_PROCESS("1"),
    /** 处理中 */
    IN_PROCESS("2"),
    /** 流程停止 */
    END_PROCESS("3");

    /**
     * OnbrdBillSaveOp stores WAIT_PROCESS's "1" on a new bill that has no value.
     */
    private final String value;

    ProcessStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
