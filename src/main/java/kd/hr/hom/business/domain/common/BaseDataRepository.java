/*
 * Queries language certificate base data with the given properties and filters, creating a new HR
 * base-data helper for each call.
 */
package kd.hr.hom.business.domain.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 基础资料仓储
 */
public final class BaseDataRepository {

    /** 语言证书 */
    private static final String HBSS_LANGUAGECERT = "hbss_languagecert";

    private BaseDataRepository() {
    }

    /**
     * 查询语言证书，selectProperties 为空时取全部字段
     */
    public static DynamicObject[] getLanguagecertInfos(String selectProperties, QFilter[] filters) {
        return new HRBaseServiceHelper(HBSS_LANGUAGECERT).query(selectProperties, filters);
    }
}
