/* Stand-in for the host platform: entity types, read from the schema. */
package kd.bos.entity;

import host.Schema;

/**
 * Entity metadata by number.
 */
public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String number) {
        return Schema.type(number);
    }
}
