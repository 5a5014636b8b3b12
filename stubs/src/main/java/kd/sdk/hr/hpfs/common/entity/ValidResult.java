/* Stand-in for the person-change application's SDK (hpfs): the outcome of checking one bill. */
package kd.sdk.hr.hpfs.common.entity;

/**
 * Whether a check passed and, when it did not, the tip type (a TipTypeEnum name) and message.
 */
public class ValidResult {

    private final boolean success;
    private final String tipType;
    private final String message;

    public ValidResult(boolean success, String tipType, String message) {
        this.success = success;
        this.tipType = tipType;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTipType() {
        return tipType;
    }

    public String getMessage() {
        return message;
    }
}
