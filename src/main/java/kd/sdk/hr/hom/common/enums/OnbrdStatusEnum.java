package kd.sdk.hr.hom.common.enums;

/**
 * 入职状态（入职单 enrollstatus）
 */
public enum OnbrdStatusEnum {

    /** 待启动 */
    WAIT_START("1"),
    /** 入职流程中 */
    WAIT_ONBRD("2"),
    /** 已入职 */
    HAS_ONBRD("3"),
    /** 终止入职 */
    BREAK_UP("4");

    private final String value;

    OnbrdStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 与 getValue() 相同：入职状态的编码既按 toString() 也按 getValue() 写入和比较。
     */
    @Override
    public String toString() {
        return value;
    }
}
