/*
 * Hands out numbers for the entity that a record belongs to. Numbers recycled for that entity are
 * taken and deleted first, and any still missing come from the ORM's long-id generator in batches.
 */
package kd.sdk.hr.hom.common.utils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 编码规则工具：按实体的编码规则生成编码
 */
public final class RuleCodeUtils {

    private RuleCodeUtils() {
    }

    /**
     * 为数据所属实体生成编码，追加到 numberList；回收的编码先用
     *
     * @param dataEntity 编码规则计算所用的数据
     * @param numberList 接收生成的编码
     * @param count 要生成的编码个数
     * @param batchSize 每批取号的个数
     */
    public static void codeRuleHandler(DynamicObject dataEntity, List<String> numberList, int count, int batchSize) {
        String entityName = dataEntity.getDataEntityType().getName();
        ORM orm = ORM.create();
        int remaining = count;
        // 先用回收的编号
        HRBaseServiceHelper recycleHelper = new HRBaseServiceHelper("bos_coderulerecycle");
        // Each recycled number taken is deleted from the recycle table, so it cannot be handed out
        // twice; with count 0 the loop breaks on the first row.
        for (DynamicObject recycled : recycleHelper.query("number", new QFilter[] {new QFilter("entity", "=", entityName)})) {
            if (remaining == 0) {
                break;
            }
            remaining--;
            numberList.add(recycled.getString("number"));
            recycleHelper.delete(new Object[] {recycled.getLong("id")});
        }
        while (remaining > 0) {
            // The batch is clamped to between 1 and what is left: count 5 with batchSize 3 asks
            // for 3 and then 2.
            long[] serials = orm.genLongIds(entityName, Math.min(Math.max(batchSize, 1), remaining));
            for (long serial : serials) {
                numberList.add(String.valueOf(serial));
            }
            remaining -= serials.length;
        }
    }
}
