/*
 * Resolves direct leaders for each parameter set. For each set it queries the position relations
 * (hrpi_empposorgrel) marked as leader in the given administrative organization. The employee
 * itself is dropped unless includeself is set. The result is keyed by employee id.
 */
package kd.hr.hom.business.application.service.impl.hpfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.application.service.hpfs.IPersonFileIntegrateService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 人员档案集成服务实现。直接上级规则：员工所在行政组织的负责人，即该组织中负责人（isleader）的任职经历（hrpi_empposorgrel）。
 */
public class PersonFileIntegrateService implements IPersonFileIntegrateService {

    @Override
    public Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> paramList) {
        // Sized to the parameter count, since there is one entry per parameter set.
        Map<Long, List<Map<String, Object>>> result = new HashMap<>(paramList.size());
        for (Map<String, Object> param : paramList) {
            // The employee value must be a non-null Long, because the cast and unboxing fail
            // otherwise.
            long employeeId = (Long) param.get("employee");
            // Leaders are all rows of the organization flagged isleader, with no further ranking.
            QFilter[] filters = {new QFilter("adminorg", "=", param.get("adminorg")), new QFilter("isleader", "=", true)};
            List<Map<String, Object>> leaders = new ArrayList<>();
            for (DynamicObject rel : HomCommonRepository.queryDynamicObjects("hrpi_empposorgrel", "", filters)) {
                // For employee 5 in an organization led by 5 and 9, only 9 is returned; with
                // includeself true, both are returned.
                if (rel.getLong("employee") != employeeId || Boolean.TRUE.equals(param.get("includeself"))) {
                    Map<String, Object> leader = new HashMap<>(2);
                    leader.put("empposorgrel.id", rel.getLong("id"));
                    leader.put("employee.id", rel.getLong("employee"));
                    leaders.add(leader);
                }
            }
            // An organization without a leader yields an empty list, and a repeated employee id
            // keeps only the last parameter set's leaders.
            result.put(employeeId, leaders);
        }
        return result;
    }
}
