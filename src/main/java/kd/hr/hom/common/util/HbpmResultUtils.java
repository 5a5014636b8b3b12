/*
 * Pulls the position's selectable job levels and job grades out of a result map, under the keys
 * joblevel and jobgrade, and always returns a new list.
 */
package kd.hr.hom.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 岗位可选职级职等查询结果的取值工具
 */
public final class HbpmResultUtils {

    private HbpmResultUtils() {
    }

    /**
     * 岗位可选可用有效职级
     */
    public static List<DynamicObject> getJobLevel(Map<String, Object> positionLevelGradeMap) {
        return getList(positionLevelGradeMap, "joblevel");
    }

    /**
     * 岗位可选可用有效职等
     */
    public static List<DynamicObject> getJobGrade(Map<String, Object> positionLevelGradeMap) {
        return getList(positionLevelGradeMap, "jobgrade");
    }

    private static List<DynamicObject> getList(Map<String, Object> positionLevelGradeMap, String key) {
        List<DynamicObject> result = new ArrayList<>();
        // A null map or a missing key gives an empty list.
        Object value = positionLevelGradeMap == null ? null : positionLevelGradeMap.get(key);
        // A value that is not a Collection also gives an empty list.
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                // Each element is cast to DynamicObject, so an element of another type throws
                // ClassCastException.
                result.add((DynamicObject) item);
            }
        }
        return result;
    }
}
