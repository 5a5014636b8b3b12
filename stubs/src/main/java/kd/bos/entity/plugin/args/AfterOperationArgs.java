/* Stand-in for the host platform: the arguments of an operation plug-in event. */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Event arguments: the operation key and its data entities.
 */
public class AfterOperationArgs extends DataEntityEventArgs {

    public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        super(operationKey, dataEntities);
    }
}
