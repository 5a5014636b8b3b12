/* Stand-in for the host platform: object checks. */
package kd.hr.hbp.common.util;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * Object helpers.
 */
public class HRObjectUtils {

    /** Null, an empty text, collection, map or array, or a multi-language text without a value. */
    public static boolean isEmpty(Object value) {
        if (value instanceof ILocaleString) {
            return HRStringUtils.isEmpty(((ILocaleString) value).getLocaleValue());
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value == null || value instanceof Object[] && ((Object[]) value).length == 0;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }
}
