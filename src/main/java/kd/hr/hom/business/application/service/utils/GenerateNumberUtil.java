/*
 * Returns bill numbers to the code-rule recycle pool, saving one record per bill that has a
 * number.
 */
package kd.hr.hom.business.application.service.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 编码规则编号工具
 */
public final class GenerateNumberUtil {

    private GenerateNumberUtil() {
    }

    /**
     * 回收单据编号（billno）到编码规则的号码池（bos_coderulerecycle），编码规则再取号时先用回收的号
     *
     * @param entityNumber 编码规则所属实体，为空时取单据的实体
     */
    public static void recycleNumber(String entityNumber, DynamicObject[] bills) {
        HRBaseServiceHelper recycleHelper = new HRBaseServiceHelper("bos_coderulerecycle");
        for (DynamicObject bill : bills) {
            // Bills without a bill number are skipped because there is nothing to give back.
            if (HRStringUtils.isEmpty(bill.getString("billno"))) {
                continue;
            }
            DynamicObject recycled = recycleHelper.generateEmptyDynamicObject();
            // A null entityNumber falls back to the bill's own entity name. An empty string is
            // used as given.
            recycled.set("entity", entityNumber == null ? bill.getDataEntityType().getName() : entityNumber);
            recycled.set("number", bill.getString("billno"));
            recycleHelper.saveOne(recycled);
        }
    }
}
