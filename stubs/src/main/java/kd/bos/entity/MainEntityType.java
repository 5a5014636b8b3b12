/* Stand-in for the host platform: the main entity type of a form, with all of its fields. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.EntityType;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A form's main entity type.
 */
public class MainEntityType extends EntityType {

    public MainEntityType(String name) {
        super(name);
    }

    /** Every field of the entity and of its entries, by name; a main field wins over an entry field. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        getProperties().forEach(p -> fields.put(p.getName(), p));
        getEntries().values().forEach(entry -> entry.getProperties().forEach(p -> fields.putIfAbsent(p.getName(), p)));
        return fields;
    }
}
