/* Stand-in for the host platform: new ids, from the store's one sequence. */
package kd.bos.orm;

import host.Store;

/**
 * Id generation.
 */
public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.newId();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.newId();
        }
        return ids;
    }
}
