/*
 * Stand-in for the person-change application's SDK (hpfs): loads person-change bills handed in from outside
 * (OpenAPI), whose references carry only an id, a number or a name, into full records of the store.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Person-change bill template loading.
 */
public class PerChgBillTplLoadUtils {

    private PerChgBillTplLoadUtils() {
    }

    /**
     * Replaces the value of each named reference field of the bills (a referenced record or a bare id) by the
     * referenced record as the store holds it, found by id, else by number, else by name; a reference the store
     * does not have is left as it is.
     */
    public static void convertDynamicObjects(DynamicObject[] bills, Set<String> properties) {
        for (DynamicObject bill : bills) {
            for (String name : properties) {
                Object property = bill.getDataEntityType().getProperties().get(name);
                Object value = bill.get(name);
                if (value == null || !(property instanceof FieldProp) || ((FieldProp) property).getRefEntity() == null
                        || !(value instanceof DynamicObject || value instanceof Number)) {
                    continue;
                }
                DynamicObject referenced = find(((FieldProp) property).getRefEntity(), value);
                if (referenced != null) {
                    bill.set(name, referenced);
                }
            }
        }
    }

    private static DynamicObject find(String refEntity, Object value) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(refEntity);
        if (value instanceof Number) {
            return helper.loadDynamicObject(value);
        }
        DynamicObject reference = (DynamicObject) value;
        for (String key : new String[] {"id", "number", "name"}) {
            Object keyValue = reference.get(key);
            if (keyValue != null && !(keyValue instanceof Number && ((Number) keyValue).longValue() == 0L)) {
                return helper.queryOne("", new QFilter[] {new QFilter(key, "=", keyValue)});
            }
        }
        return null;
    }
}
