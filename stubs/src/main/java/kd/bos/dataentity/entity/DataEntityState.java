/* Stand-in for the host platform: the state of a data entity (whether it was read from the store). */
package kd.bos.dataentity.entity;

import java.io.Serializable;

/**
 * The state of a data entity.
 */
public class DataEntityState implements Serializable {

    private boolean fromDatabase;

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}
