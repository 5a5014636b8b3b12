/* Stand-in for the host platform: text checks. */
package kd.bos.dataentity.utils;

import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.isBlank();
    }
}
