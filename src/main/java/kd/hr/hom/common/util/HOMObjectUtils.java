/*
 * Null and empty checks plus id conversions that let callers treat base data objects, numeric ids
 * and id text the same way. getLongValOfCustomParam reduces each to a long with 0 meaning empty.
 * setDesDyValueIfNotEmpty and setDynamicObjectId turn an id into a referenced base data object.
 * setFieldValueIfEmpty fills defaults without overwriting, as OnbrdBillSaveOp does for new bills.
 */
package kd.hr.hom.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 入职数据对象的判空、取值与赋值工具
 */
public final class HOMObjectUtils {

    private HOMObjectUtils() {
    }

    /**
     * null、空白文本、空集合、空 Map、空数组、空多语言文本都为空
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // Text that is only whitespace, e.g. "  ", counts as empty.
        if (value instanceof String) {
            return HRStringUtils.isBlank((String) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Multilingual text is judged by its value for the current locale only.
        if (value instanceof ILocaleString) {
            return HRStringUtils.isBlank(((ILocaleString) value).getLocaleValue());
        }
        // An array is empty only at length 0. Any other object, e.g. Integer 0 or a DynamicObject,
        // is not empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    /**
     * 把参数里的 id 转成 long：null 为 0，数据对象取其 id
     */
    public static long getLongValOfCustomParam(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof DynamicObject) {
            // A referenced data object gives its id.
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Other values are parsed from trimmed text, e.g. " 42 " gives 42. Non-numeric text throws
        // NumberFormatException.
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    /**
     * 基础资料字段所引用数据的 id，字段为空时为 0
     */
    public static long getDynamicObjectFieldId(DynamicObject dataEntity, String basedataField) {
        // Works whether the field holds a loaded object, a number or id text; an empty field gives
        // 0.
        return getLongValOfCustomParam(dataEntity.get(basedataField));
    }

    /**
     * 值不为空（id 为 0 也算空）时才赋给目标字段；基础资料字段可以给 id
     */
    public static void setDesDyValueIfNotEmpty(DynamicObject target, String field, Object value) {
        // Empty values and numeric 0 are skipped, so the target keeps its current value, e.g.
        // passing 0L leaves the field untouched.
        if (isEmpty(value) || value instanceof Number && ((Number) value).longValue() == 0L) {
            return;
        }
        // A number is turned into a reference only when the field is a base data field; for any
        // other field the number is stored as it is.
        if (value instanceof Number && target.getDataEntityType().getProperties().get(field) instanceof BasedataProp) {
            setDynamicObjectId(target, field, ((Number) value).longValue());
        } else {
            target.set(field, value);
        }
    }

    /**
     * 字段为空时才赋值，已有的值优先
     */
    public static void setFieldValueIfEmpty(DynamicObject target, String field, Object value) {
        // An existing non-empty value wins; blank text counts as empty and is overwritten.
        if (isEmpty(target.get(field))) {
            target.set(field, value);
        }
    }

    /**
     * 按 id 给基础资料字段赋值，id 为 0 时清空
     */
    public static void setDynamicObjectId(DynamicObject target, String basedataField, long id) {
        // An id of 0 clears the field instead of loading anything.
        if (id == 0L) {
            target.set(basedataField, null);
            return;
        }
        // The field must be a base data field, since its property is cast to BasedataProp to find
        // the referenced entity.
        IDataEntityProperty property = target.getDataEntityType().getProperties().get(basedataField);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(((BasedataProp) property).getRefEntity());
        DynamicObject basedata = helper.loadDynamicObject(id);
        // When nothing is stored for the id, an empty object carrying only the id is set, so the
        // reference still holds that id.
        if (basedata == null) {
            basedata = helper.generateEmptyDynamicObject();
            basedata.set("id", id);
        }
        target.set(basedataField, basedata);
    }

    /**
     * 从基础资料字段取到的 id 为 0 即为空
     */
    public static boolean isEmptyWithDynamicObjectField(long id) {
        return id == 0L;
    }

    /**
     * 文本是否为整数
     */
    public static boolean checkIfInteger(String text) {
        try {
            // Input is trimmed, so " 12 " is true. "1.5" and values outside int range are false,
            // and null text throws NullPointerException.
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
