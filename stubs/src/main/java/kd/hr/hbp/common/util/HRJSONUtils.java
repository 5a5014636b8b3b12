/* Stand-in for the host platform: reads a custom parameter as a Long. */
package kd.hr.hbp.common.util;

/**
 * JSON value helpers.
 */
public class HRJSONUtils {

    public static Long getLongValOfCustomParam(Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
