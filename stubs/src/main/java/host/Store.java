/*
 * Part of the host stand-in: the one in-memory store, records by entity number. HRBaseServiceHelper, ORM, the
 * module's repositories and the operation engine all read and write it. Records are copied in and out, so only
 * a save changes the store. New ids come from one sequence.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.EntityType;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;

/**
 * The in-memory store.
 */
public final class Store {

    private static Map<String, Map<Long, DynamicObject>> tables = new LinkedHashMap<>();
    private static long sequence = 100000L;

    private Store() {
    }

    public static synchronized long newId() {
        return ++sequence;
    }

    /** Every table, by entity number (the live records; read only). */
    public static Map<String, Map<Long, DynamicObject>> tables() {
        return tables;
    }

    /** Empties the store. */
    public static void clear() {
        tables = new LinkedHashMap<>();
    }

    private static Map<Long, DynamicObject> table(String number) {
        return tables.computeIfAbsent(Schema.storeName(number), n -> new LinkedHashMap<>());
    }

    private static Map<Long, DynamicObject> read(String number) {
        return tables.getOrDefault(Schema.storeName(number), Map.of());
    }

    /** Copies of the records of the entity (or of the entity a form shows) that pass every filter. */
    public static List<DynamicObject> query(String number, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : read(number).values()) {
            DynamicObject copy = copyOut(number, record);
            if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(copy))) {
                result.add(copy);
            }
        }
        return result;
    }

    /** A copy of the record with the id, or null. */
    public static DynamicObject load(String number, Object id) {
        DynamicObject record = read(number).get(toLong(id));
        return record == null ? null : copyOut(number, record);
    }

    /**
     * Inserts or updates the entity: a zero id (of the entity or of an entry row) gets a new one, set on the
     * passed object too; the values set on it replace the stored ones, the others stay.
     */
    public static void save(String number, DynamicObject object) {
        newIds(object);
        Map<Long, DynamicObject> table = table(number);
        long id = object.getLong("id");
        sequence = Math.max(sequence, id);
        DynamicObject record = table.computeIfAbsent(id, k -> new DynamicObject(Schema.type(Schema.storeName(number))));
        object.getValues().forEach((name, value) -> record.set(name, copyValue(value, null)));
        references(record, false, null);
        object.getDataEntityState().setFromDatabase(true);
    }

    /** Gives the entity and the rows of its entries, at every depth, a new id where theirs is zero. */
    private static void newIds(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", newId());
        }
        for (Object value : object.getValues().values()) {
            if (value instanceof DynamicObjectCollection && !(value instanceof MulBasedataDynamicObjectCollection)) {
                ((DynamicObjectCollection) value).forEach(Store::newIds);
            }
        }
    }

    public static int delete(String number, Collection<?> ids) {
        Map<Long, DynamicObject> table = tables.get(Schema.storeName(number));
        return table == null ? 0 : (int) ids.stream().filter(id -> table.remove(toLong(id)) != null).count();
    }

    public static Map<String, Map<Long, DynamicObject>> snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((name, table) -> {
            Map<Long, DynamicObject> records = new LinkedHashMap<>();
            table.forEach((id, record) -> records.put(id, copy(record, record.getDataEntityType())));
            copy.put(name, records);
        });
        return copy;
    }

    public static void restore(Map<String, Map<Long, DynamicObject>> snapshot) {
        tables = snapshot;
    }

    private static long toLong(Object id) {
        return id instanceof DynamicObject ? ((DynamicObject) id).getLong("id") : Long.parseLong(String.valueOf(id));
    }

    private static DynamicObject copyOut(String number, DynamicObject record) {
        DynamicObject copy = copy(record, Schema.type(number));
        references(copy, true, new HashSet<>(Set.of(key(number, record))));
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }

    /** The record's key among all records of the store: its entity's store name and its id. */
    private static String key(String number, DynamicObject record) {
        return Schema.storeName(number) + "#" + record.getLong("id");
    }

    /** A deep copy of the entity, of the given type. */
    public static DynamicObject copy(DynamicObject source, EntityType type) {
        DynamicObject copy = new DynamicObject(type);
        source.getValues().forEach((name, value) -> copy.set(name, copyValue(value, type.getEntry(name))));
        return copy;
    }

    private static Object copyValue(Object value, EntityType rowType) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            EntityType type = rowType == null ? rows.getDynamicObjectType() : rowType;
            DynamicObjectCollection copy = value instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection(type) : new DynamicObjectCollection(type);
            rows.forEach(row -> copy.add(copy(row, type)));
            return copy;
        }
        if (value instanceof DynamicObject) {
            return copy((DynamicObject) value, ((DynamicObject) value).getDataEntityType());
        }
        if (value instanceof LocaleString) {
            LocaleString copy = new LocaleString();
            copy.putAll((LocaleString) value);
            return copy;
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    /**
     * Each reference (of the entity and of its entry rows) to a record the store has: filled from that record
     * when read, with the filled record's own references filled in turn (a record already on the way there stays
     * its id alone, so a cycle ends), and kept as its id alone when saved, so the store holds every record once.
     */
    private static void references(DynamicObject object, boolean fill, Set<String> path) {
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            Object value = object.getValues().get(property.getName());
            String refEntity = ((FieldProp) property).getRefEntity();
            if (value instanceof DynamicObject && refEntity != null) {
                DynamicObject referenced = read(refEntity).get(((DynamicObject) value).getLong("id"));
                if (referenced != null) {
                    String key = key(refEntity, referenced);
                    boolean deeper = fill && path.add(key);
                    DynamicObject reference = deeper ? copy(referenced, Schema.type(refEntity)) : new DynamicObject(Schema.type(refEntity));
                    reference.set("id", referenced.get("id"));
                    if (deeper) {
                        references(reference, true, path);
                        path.remove(key);
                    }
                    object.set(property.getName(), reference);
                }
            } else if (value instanceof DynamicObjectCollection && "entry".equals(((FieldProp) property).getType())) {
                ((DynamicObjectCollection) value).forEach(row -> references(row, fill, path));
            }
        }
    }
}
