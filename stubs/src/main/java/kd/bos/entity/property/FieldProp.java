/* Stand-in for the host platform: a field of an entity type, as the schema declares it. */
package kd.bos.entity.property;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A field: its name, caption, type (text, long, int, decimal, boolean, date, ref, mulref, entry), the
 * entity a reference points at, and its default value.
 */
public class FieldProp implements IDataEntityProperty, Serializable {

    private final String name;
    private final String type;
    private final String refEntity;
    private final LocaleString displayName;
    private final Object defValue;

    public FieldProp(String name, String type, String refEntity, String caption, Object defValue) {
        this.name = name;
        this.type = type;
        this.refEntity = refEntity;
        this.displayName = new LocaleString(caption == null ? name : caption);
        this.defValue = defValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public Object getDefValue() {
        return defValue;
    }

    public String getType() {
        return type;
    }

    public String getRefEntity() {
        return refEntity;
    }
}
