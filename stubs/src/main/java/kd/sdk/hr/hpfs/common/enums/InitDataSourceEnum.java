/* Stand-in for the person-change application's SDK (hpfs): where a person-change bill's data came from. */
package kd.sdk.hr.hpfs.common.enums;

/**
 * Sources of a bill's initial data.
 */
public enum InitDataSourceEnum {

    /** Created by a quick change. */
    QUICK_CHANGE("quickchange");

    private final String value;

    InitDataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
