/* Stand-in for the host platform: a text by language; the current language is zh_CN. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

/**
 * A multi-language text, by locale.
 */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    public static final String CURRENT_LOCALE = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(CURRENT_LOCALE, value);
    }

    @Override
    public String getLocaleValue() {
        String value = get(CURRENT_LOCALE);
        return value != null || isEmpty() ? value : values().iterator().next();
    }

    @Override
    public void setItem(String locale, String value) {
        put(locale, value);
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
