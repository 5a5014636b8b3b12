/* Stand-in for the host platform: the properties an operation's plug-ins ask to be loaded (the stand-in loads every property). */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The field keys to load.
 */
public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
