/* Stand-in for the host platform: copies the values of one data entity onto another. */
package kd.hr.hbp.common.util;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Data entity helpers.
 */
public class HRDynamicObjectUtils {

    /** Copies every value of the source onto the target, which keeps its id; entry rows are copied as new rows. */
    public static void copy(DynamicObject source, DynamicObject target) {
        Store.copy(source, target.getDataEntityType()).getValues().forEach((name, value) -> {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(row -> row.set("id", 0L));
            }
            if (!"id".equals(name)) {
                target.set(name, value);
            }
        });
    }
}
