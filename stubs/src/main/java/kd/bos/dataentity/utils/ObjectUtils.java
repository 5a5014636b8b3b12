/* Stand-in for the host platform: emptiness checks. */
package kd.bos.dataentity.utils;

/**
 * Object helpers.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof Object[] && ((Object[]) value).length == 0;
    }
}
