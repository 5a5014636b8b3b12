/*
 * Loads one information-collection configuration history record by its id, creating a new HR
 * base-data helper for each lookup.
 */
package kd.hr.hom.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 信息采集配置仓储
 */
public final class CollectConfigRepository {

    /** 信息采集配置历史 */
    private static final String HOM_COLLECTCONFIGHIS = "hom_collectconfighis";

    private CollectConfigRepository() {
    }

    /**
     * 按主键查询采集配置历史，selectProperties 为空时取全部字段；没有时返回 null
     */
    public static DynamicObject queryCollectConfigHisById(String selectProperties, long id) {
        return new HRBaseServiceHelper(HOM_COLLECTCONFIGHIS).queryOne(selectProperties, id);
    }
}
