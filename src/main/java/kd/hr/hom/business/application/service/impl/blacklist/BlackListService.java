/*
 * Looks up the blacklist (hom_blacklist) by the given field values. On a match it returns those
 * same values plus the record's id.
 */
package kd.hr.hom.business.application.service.impl.blacklist;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.application.service.blacklist.IBlackListService;

/**
 * 黑名单服务实现：黑名单记录在 hom_blacklist
 */
public class BlackListService implements IBlackListService {

    @Override
    public Map<String, Object> queryBlackListSingle(Map<String, Object> checkedFieldMap) {
        // Each map entry becomes an equality filter, one per checked field.
        QFilter[] filters = checkedFieldMap.entrySet().stream()
            .map(field -> new QFilter(field.getKey(), "=", field.getValue())).toArray(QFilter[]::new);
        DynamicObject blackList = new HRBaseServiceHelper("hom_blacklist").queryOne("id,name", filters);
        if (blackList == null) {
            // The empty map is immutable, so callers must not add to it.
            return Collections.emptyMap();
        }
        // The result echoes the caller's checked fields and adds only the matched record's id.
        Map<String, Object> result = new HashMap<>(checkedFieldMap);
        result.put("id", blackList.getLong("id"));
        return result;
    }
}
