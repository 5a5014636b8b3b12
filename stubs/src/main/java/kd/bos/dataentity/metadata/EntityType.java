/*
 * Stand-in for the host platform: the type of a data entity (a form's main entity or one of its entries),
 * built from the schema in src/main/resources/schema. The code never names this type; it reaches it through
 * DynamicObject.getDataEntityType() and MetadataServiceHelper.getDataEntityType().
 */
package kd.bos.dataentity.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * An entity type: its name, its properties and its entries.
 */
public class EntityType implements IMetadata, Serializable {

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final Map<String, EntityType> entries = new LinkedHashMap<>();

    public EntityType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The row type of an entry, by entry name (null when the schema has no such entry). */
    public EntityType getEntry(String entryName) {
        return entries.get(entryName);
    }

    public Map<String, EntityType> getEntries() {
        return entries;
    }
}
