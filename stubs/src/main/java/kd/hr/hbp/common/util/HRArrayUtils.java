/* Stand-in for the host platform: array checks. */
package kd.hr.hbp.common.util;

/**
 * Array helpers.
 */
public class HRArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
