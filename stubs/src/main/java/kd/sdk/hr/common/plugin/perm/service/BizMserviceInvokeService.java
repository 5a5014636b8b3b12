/*
 * Stand-in for the HR SDK's calls to the organisation (haos) and position (hbpm) applications: the versions of
 * admin orgs and positions in effect on given dates, read from the store. A version is a record of
 * haos_adminorghr or hbpm_positionhr with its business object id "boid", in effect from "bsed" to "bsled"
 * (no end date: still in effect).
 */
package kd.sdk.hr.common.plugin.perm.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Calls to other HR applications.
 */
public class BizMserviceInvokeService {

    private static final BizMserviceInvokeService INSTANCE = new BizMserviceInvokeService();

    public static BizMserviceInvokeService getInstance() {
        return INSTANCE;
    }

    /** For each admin org boid, its version in effect on each date, by date (yyyy-MM-dd). */
    public Map<Long, Map<String, DynamicObject>> queryAdminOrgDetailInfoByBoIdToMap(Map<Long, Set<Date>> boIdDates,
            Object properties) {
        return queryVersions("haos_adminorghr", boIdDates);
    }

    /** For each position boid, its version in effect on each date, by date (yyyy-MM-dd). */
    public Map<Long, Map<String, DynamicObject>> queryPositionHisWithBoIdDateMap(Map<Long, Set<Date>> boIdDates,
            Object properties) {
        return queryVersions("hbpm_positionhr", boIdDates);
    }

    private static Map<Long, Map<String, DynamicObject>> queryVersions(String entity, Map<Long, Set<Date>> boIdDates) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        Map<Long, Map<String, DynamicObject>> result = new HashMap<>(boIdDates.size());
        boIdDates.forEach((boId, dates) -> {
            Map<String, DynamicObject> versions = new HashMap<>(dates.size());
            for (Date date : dates) {
                QFilter filter = new QFilter("boid", "=", boId).and("bsed", "<=", date)
                        .and(new QFilter("bsled", "is null", null).or("bsled", ">=", date));
                DynamicObject version = helper.queryOne("", new QFilter[] {filter});
                if (version != null) {
                    versions.put(HRDateTimeUtils.format(date, "yyyy-MM-dd"), version);
                }
            }
            result.put(boId, versions);
        });
        return result;
    }
}
