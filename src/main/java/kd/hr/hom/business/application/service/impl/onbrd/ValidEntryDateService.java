/*
 * Finds bills whose entry date does not come after the previous quit date of the employee they
 * refer to, and returns a message for each such employee id. Bills without a previous employee are
 * ignored. Quit dates come from the employment relation lookup, and when an employee has several,
 * the latest one is used.
 */
package kd.hr.hom.business.application.service.impl.onbrd;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hom.business.application.service.onbrd.IValidEntryDateService;
import kd.hr.hom.business.infrastructure.client.EmpentrelService;

/**
 * 入职日期校验服务实现
 */
public class ValidEntryDateService implements IValidEntryDateService {

    @Override
    public Map<Long, Optional<String>> validEntryDateOfQuitDate(DynamicObject[] bills, boolean includeQuitDay) {
        Map<Long, Optional<String>> result = new HashMap<>(bills.length);
        // 0 stands for no previous employee, so such bills never reach the quit date lookup.
        List<Long> employeeIds = Arrays.stream(bills).map(bill -> bill.getLong("bb_em_tid.id")).filter(id -> id != 0L)
            .collect(Collectors.toList());
        if (employeeIds.isEmpty()) {
            return result;
        }
        // 每个人员最近的离职日期
        Map<Long, Date> quitDateMap = Arrays.stream(EmpentrelService.findQuiteEmpentrel(employeeIds))
            .collect(Collectors.toMap(rel -> rel.getLong("employee.id"), rel -> rel.getDate("quitdate"),
                (d1, d2) -> d1.after(d2) ? d1 : d2));
        for (DynamicObject bill : bills) {
            Date quitDate = quitDateMap.get(bill.getLong("bb_em_tid.id"));
            Date entryDate = bill.getDate("b_effectivedate");
            // A bill passes when there is no quit date or no entry date, or when the entry date is
            // later. With includeQuitDay true, an entry on the quit day itself also passes; with
            // false, an entry on quit day D gets the message.
            if (quitDate == null || entryDate == null || entryDate.after(quitDate)
                || includeQuitDay && entryDate.equals(quitDate)) {
                continue;
            }
            // Keyed by employee id, not bill id, so two bills for the same employee share one
            // entry with the same message. The Optional is always present.
            result.put(bill.getLong("bb_em_tid.id"), Optional.of(String.format(ResManager.loadKDString(
                "入职日期须晚于该人员上次的离职日期（%s）。", "ValidEntryDateService_0", "hr-hom-business"),
                new SimpleDateFormat("yyyy-MM-dd").format(quitDate))));
        }
        return result;
    }
}
