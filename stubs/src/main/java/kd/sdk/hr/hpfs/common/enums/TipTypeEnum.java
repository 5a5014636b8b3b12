/* Stand-in for the person-change application's SDK (hpfs): how strongly a check's message stops a bill. */
package kd.sdk.hr.hpfs.common.enums;

/**
 * Tip types.
 */
public enum TipTypeEnum {

    ERROR("error"),
    WARNING("warning");

    private final String name;

    TipTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
