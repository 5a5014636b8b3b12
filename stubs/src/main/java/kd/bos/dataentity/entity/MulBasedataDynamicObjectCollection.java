/* Stand-in for the host platform: the values of a multi-select reference field. */
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.EntityType;

/**
 * The rows of a multi-select reference field.
 */
public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    public MulBasedataDynamicObjectCollection() {
    }

    public MulBasedataDynamicObjectCollection(EntityType rowType) {
        super(rowType);
    }
}
