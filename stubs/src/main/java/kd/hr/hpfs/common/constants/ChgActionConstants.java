/* Stand-in for the person-change application (hpfs): ids of its preset change categories. */
package kd.hr.hpfs.common.constants;

/**
 * Change action constants.
 */
public class ChgActionConstants {

    /** The id of the change category "re-onboarding". */
    public static final long CHGCATEGORY_ARAINONBRD = 1030L;

    private ChgActionConstants() {
    }
}
