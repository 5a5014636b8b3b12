/* Stand-in for the host platform: entity types, read from the schema. */
package kd.bos.servicehelper;

import host.Schema;
import kd.bos.dataentity.metadata.EntityType;

/**
 * Metadata lookups.
 */
public class MetadataServiceHelper {

    public static EntityType getDataEntityType(String number) {
        return Schema.type(number);
    }
}
