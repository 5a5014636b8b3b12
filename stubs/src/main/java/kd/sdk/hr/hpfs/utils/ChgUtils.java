/* Stand-in for the person-change application's SDK (hpfs): helpers of person-change data. */
package kd.sdk.hr.hpfs.utils;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Person-change helpers.
 */
public class ChgUtils {

    private ChgUtils() {
    }

    /**
     * Sets each of the fields to the version of its business object (the field's "boid") in effect on the date,
     * taken from versions by boid and then by date (yyyy-MM-dd); a field with no such version keeps its value.
     */
    public static void setFieldVersionDy(DynamicObject dataEntity, Set<String> fields,
            Map<Long, Map<String, DynamicObject>> versions, Date date) {
        String day = HRDateTimeUtils.format(date, "yyyy-MM-dd");
        for (String field : fields) {
            Map<String, DynamicObject> byDate = versions.get(dataEntity.getLong(field + ".boid"));
            DynamicObject version = byDate == null ? null : byDate.get(day);
            if (version != null) {
                dataEntity.set(field, version);
            }
        }
    }
}
