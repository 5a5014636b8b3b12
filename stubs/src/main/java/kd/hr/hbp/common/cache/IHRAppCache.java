/* Stand-in for the host platform: an application cache. */
package kd.hr.hbp.common.cache;

/**
 * An application cache: values by key.
 */
public interface IHRAppCache {

    void put(Object key, Object value);

    void remove(Object key);

    <T> T get(Object key, Class<T> type);
}
