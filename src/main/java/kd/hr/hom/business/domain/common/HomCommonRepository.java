/*
 * Wraps basic data operations on any entity named by its code. Each call creates a new
 * HRBaseServiceHelper for that entity and hands it the query, save, update or delete. The class
 * holds no state, so calls can be made in any order.
 */
package kd.hr.hom.business.domain.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用数据仓储：按实体编码查询、保存、删除
 */
public final class HomCommonRepository {

    private HomCommonRepository() {
    }

    /**
     * 按主键查询，selectProperties 为空时取全部字段
     */
    public static DynamicObject[] queryDynamicObjectByPks(String entityNumber, String selectProperties, Object[] pks) {
        // The whole pks array becomes a single id "in" filter.
        return new HRBaseServiceHelper(entityNumber).query(selectProperties,
            new QFilter[] {new QFilter("id", "in", pks)});
    }

    /**
     * 按主键查询一条，没有时返回 null
     */
    public static DynamicObject queryDynamicObjectByPk(String entityNumber, String selectProperties, Object pk) {
        return new HRBaseServiceHelper(entityNumber).queryOne(selectProperties, pk);
    }

    public static DynamicObject[] queryDynamicObjects(String entityNumber, String selectProperties, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(selectProperties, filters);
    }

    /**
     * 按条件查询一条，没有时返回 null
     */
    public static DynamicObject queryDynamicObject(String entityNumber, String selectProperties, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).queryOne(selectProperties, filters);
    }

    /**
     * 新建未保存的空数据
     */
    public static DynamicObject createEmptyDynamicObject(String entityNumber) {
        return new HRBaseServiceHelper(entityNumber).generateEmptyDynamicObject();
    }

    /**
     * 保存一条数据，返回保存后（带主键）的数据
     */
    public static DynamicObject saveOne(String entityNumber, DynamicObject dynamicObject) {
        // The argument object itself is returned, not a reloaded copy, so it carries whatever
        // saveOne set on it.
        new HRBaseServiceHelper(entityNumber).saveOne(dynamicObject);
        return dynamicObject;
    }

    public static void saveDynamicObjects(String entityNumber, DynamicObject[] dynamicObjects) {
        new HRBaseServiceHelper(entityNumber).save(dynamicObjects);
    }

    public static void updateDynamicObject(String entityNumber, DynamicObject dynamicObject) {
        new HRBaseServiceHelper(entityNumber).updateOne(dynamicObject);
    }

    public static void updateDynamicObjects(String entityNumber, DynamicObject[] dynamicObjects) {
        new HRBaseServiceHelper(entityNumber).update(dynamicObjects);
    }

    public static void deleteByFilter(String entityNumber, QFilter[] filters) {
        // Deletes every row that matches the filters. Nothing here narrows the scope, so the
        // filters alone decide what is removed.
        new HRBaseServiceHelper(entityNumber).deleteByFilter(filters);
    }
}
