/* Stand-in for the host platform: what every operation plug-in event hands on: the operation key and its data entities. */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Event arguments: the operation key and its data entities.
 */
public class DataEntityEventArgs {

    private final String operationKey;
    private final DynamicObject[] dataEntities;

    public DataEntityEventArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}
