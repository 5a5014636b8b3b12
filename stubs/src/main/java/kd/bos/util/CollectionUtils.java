/* Stand-in for the host platform: emptiness checks of collections. */
package kd.bos.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
