/*
 * Maps sync results to the codes stored in synchstatus.
 */
package kd.hr.hom.common.enums;

/**
 * 同步核心人力云的结果（synchstatus）
 */
public enum SynchStatusEnum {

    /** 未同步 */
    SYNCH_WAIT("0"),
    /** 同步中 */
    SYNCH_DOING("1"),
    /** 同步成功 */
    SYNCH_SUCCESS("2"),
    /** 同步失败 */
    SYNCH_FAIL("3");

    /**
     * OnbrdBillSaveOp stores SYNCH_WAIT's "0" on a new bill that has no value.
     */
    private final String value;

    SynchStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
