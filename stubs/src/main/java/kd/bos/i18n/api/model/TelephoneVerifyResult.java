/* Stand-in for the host platform: the verdict on one telephone number. */
package kd.bos.i18n.api.model;

/**
 * A telephone number and whether it is a valid number.
 */
public class TelephoneVerifyResult {

    private final String telephone;
    private final boolean verifySuccess;

    public TelephoneVerifyResult(String telephone, boolean verifySuccess) {
        this.telephone = telephone;
        this.verifySuccess = verifySuccess;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean isVerifySuccess() {
        return verifySuccess;
    }
}
