/* Stand-in for the host platform: a property (field or entry) of an entity type. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A property of an entity type.
 */
public interface IDataEntityProperty extends IMetadata {

    LocaleString getDisplayName();
}
