/* Stand-in for the host platform: reads and writes the records of one entity in the in-memory store (host.Store). */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import host.Schema;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Data access to one entity. The select lists are accepted and every property is read.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(Schema.type(entityName));
    }

    public boolean isExists(QFilter filter) {
        return !Store.query(entityName, filter).isEmpty();
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        List<DynamicObject> records = Store.query(entityName, filters);
        return records.isEmpty() ? null : records.get(0);
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Arrays.stream(pks).map(pk -> Store.load(entityName, pk)).filter(d -> d != null).toArray(DynamicObject[]::new);
    }

    public int count(QFilter[] filters) {
        return Store.query(entityName, filters).size();
    }

    /** Inserts or updates each record; returns their ids. */
    public Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Store.save(entityName, object);
        }
        return Arrays.stream(objects).map(o -> o.get("id")).toArray();
    }

    public Object saveOne(DynamicObject object) {
        return save(new DynamicObject[]{object})[0];
    }

    public void update(DynamicObject[] objects) {
        save(objects);
    }

    public void updateOne(DynamicObject object) {
        save(new DynamicObject[]{object});
    }

    public int delete(Object[] pks) {
        return Store.delete(entityName, Arrays.asList(pks));
    }

    public int deleteByFilter(QFilter[] filters) {
        return Store.delete(entityName, Store.query(entityName, filters).stream().map(d -> d.get("id")).toList());
    }
}
