/*
 * Stand-in for the organisation application's SDK (haos): the admin org versions in the store, records of
 * haos_adminorghr with their business object id "boid", in effect from "bsed" to "bsled" (no end date: still in
 * effect).
 */
package kd.sdk.hr.haos.business.repository;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Admin org data.
 */
public class AdminOrgHrRepository {

    private static final AdminOrgHrRepository INSTANCE = new AdminOrgHrRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("haos_adminorghr");

    public static AdminOrgHrRepository getInstance() {
        return INSTANCE;
    }

    /** The version of the admin org in effect now, or null. */
    public DynamicObject getCurVIdByBoId(long boId, String properties) {
        Date now = new Date();
        QFilter filter = new QFilter("boid", "=", boId).and("bsed", "<=", now)
                .and(new QFilter("bsled", "is null", null).or("bsled", ">=", now));
        return helper.queryOne(properties, new QFilter[] {filter});
    }
}
