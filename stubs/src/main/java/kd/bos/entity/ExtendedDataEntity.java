/* Stand-in for the host platform: a data entity as a validator sees it, with its row index in the operation. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A data entity under validation.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;
    private final int rowIndex;

    public ExtendedDataEntity(DynamicObject dataEntity, int rowIndex) {
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getValue(String name) {
        return dataEntity.get(name);
    }
}
