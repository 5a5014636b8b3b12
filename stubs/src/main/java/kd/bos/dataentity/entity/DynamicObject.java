/*
 * Stand-in for the host platform: a data entity. It keeps its values in a map by property name; get("a.b")
 * follows nested objects; an absent value reads as its type's zero (0L, BigDecimal.ZERO, false; null for
 * String, Date and DynamicObject); getDynamicObjectCollection of an absent entry creates and keeps an empty one.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Schema;
import host.Store;
import kd.bos.dataentity.metadata.EntityType;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

/**
 * A data entity: values by property name, of an entity type.
 */
public class DynamicObject implements Serializable {

    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public EntityType getDynamicObjectType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    /** The values set on this entity, by property name. */
    public Map<String, Object> getValues() {
        return values;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperties().containsKey(name);
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            FieldProp ref = values.containsKey(name) ? null : idAlias(name);
            if (ref != null) {
                return getLong(ref.getName());
            }
            return values.containsKey(name) ? values.get(name) : zero(name);
        }
        Object head = values.get(name.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
    }

    /** The zero of the field's type: false, 0L or BigDecimal.ZERO; null for other types and unknown names. */
    private Object zero(String name) {
        IDataEntityProperty property = type.getProperties().get(name);
        String fieldType = property instanceof FieldProp ? ((FieldProp) property).getType() : "";
        switch (fieldType) {
            case "boolean":
                return false;
            case "long":
            case "int":
                return 0L;
            case "decimal":
                return BigDecimal.ZERO;
            default:
                return null;
        }
    }

    /** The reference x that the name "x_id" stands for, when x is a reference without such a field of its own. */
    private FieldProp idAlias(String name) {
        return name.endsWith("_id") && !type.getProperties().containsKey(name) ? reference(name.substring(0, name.length() - 3)) : null;
    }

    /** The reference field of the name, or null when the name is no reference field. */
    private FieldProp reference(String name) {
        IDataEntityProperty property = type.getProperties().get(name);
        return property instanceof FieldProp && "ref".equals(((FieldProp) property).getType()) ? (FieldProp) property : null;
    }

    /**
     * Sets a value; "x_id" on a reference x, or an id set on x itself, sets the reference to the stored record
     * with that id (an id alone when the store has none; none for id 0).
     */
    public void set(String name, Object value) {
        FieldProp ref = idAlias(name);
        if (ref == null && value instanceof Number) {
            ref = reference(name);
        }
        if (ref != null) {
            long id = value == null || "".equals(value) ? 0L : new BigDecimal(value.toString()).longValue();
            DynamicObject referenced = id == 0L ? null : Store.load(ref.getRefEntity(), id);
            if (referenced == null && id != 0L) {
                referenced = new DynamicObject(Schema.type(ref.getRefEntity()));
                referenced.set("id", value);
            }
            values.put(ref.getName(), referenced);
            return;
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return value == null || "".equals(value) ? 0L : new BigDecimal(value.toString()).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        Object value = get(name);
        if (value instanceof String && !((String) value).isEmpty()) {
            return parseDate((String) value);
        }
        return value instanceof Date ? (Date) value : null;
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (!(value instanceof DynamicObjectCollection)) {
            EntityType rowType = type.getEntry(name);
            value = new DynamicObjectCollection(rowType == null ? new EntityType(name) : rowType);
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    public ILocaleString getLocaleString(String name) {
        Object value = values.get(name);
        if (!(value instanceof LocaleString)) {
            value = value == null ? new LocaleString() : new LocaleString(value.toString());
            values.put(name, value);
        }
        return (ILocaleString) value;
    }

    /** Parses yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
