/* Stand-in for the host platform: the rows of an entry (or any list of data entities) of one row type. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.EntityType;

/**
 * A list of data entities of one type.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final EntityType rowType;

    public DynamicObjectCollection() {
        this(new EntityType(""));
    }

    public DynamicObjectCollection(EntityType rowType) {
        this.rowType = rowType;
    }

    public EntityType getDynamicObjectType() {
        return rowType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
