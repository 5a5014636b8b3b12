/* Stand-in for the host platform: a text held in several languages. */
package kd.bos.dataentity.entity;

import java.util.Map;
import java.util.Set;

/**
 * A multi-language text.
 */
public interface ILocaleString {

    Set<Map.Entry<String, String>> entrySet();

    String getLocaleValue();

    void setItem(String locale, String value);
}
