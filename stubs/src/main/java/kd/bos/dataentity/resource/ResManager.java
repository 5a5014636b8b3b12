/* Stand-in for the host platform: user-facing texts. It returns the given text with its arguments filled in ({0}, %s or %1$s). */
package kd.bos.dataentity.resource;

/**
 * Text resources.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result.contains("%s") || result.contains("$s") ? String.format(result, args) : result;
    }
}
