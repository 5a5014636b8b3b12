/* Stand-in for the host platform: the application caches, kept in memory by name. */
package kd.hr.hbp.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application caches by name.
 */
public class HRAppCache implements IHRAppCache {

    private static final Map<String, HRAppCache> CACHES = new LinkedHashMap<>();

    private final Map<Object, Object> values = new LinkedHashMap<>();

    public static IHRAppCache get(String name) {
        return CACHES.computeIfAbsent(name, n -> new HRAppCache());
    }

    /** Empties every cache. */
    public static void clear() {
        CACHES.clear();
    }

    /** Every cache's values, by cache name. */
    public static Map<String, Map<Object, Object>> all() {
        Map<String, Map<Object, Object>> all = new LinkedHashMap<>();
        CACHES.forEach((name, cache) -> all.put(name, cache.values));
        return all;
    }

    @Override
    public void put(Object key, Object value) {
        values.put(key, value);
    }

    @Override
    public void remove(Object key) {
        values.remove(key);
    }

    @Override
    public <T> T get(Object key, Class<T> type) {
        return type.cast(values.get(key));
    }
}
