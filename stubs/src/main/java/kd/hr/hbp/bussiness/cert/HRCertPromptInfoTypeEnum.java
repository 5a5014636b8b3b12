/* Stand-in for the host platform: the kinds of prompt a licence check answers with. */
package kd.hr.hbp.bussiness.cert;

/**
 * Licence prompt types.
 */
public enum HRCertPromptInfoTypeEnum {

    /** The licence does not allow the operation. */
    FORBIDDEN("forbidden");

    private final String name;

    HRCertPromptInfoTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
