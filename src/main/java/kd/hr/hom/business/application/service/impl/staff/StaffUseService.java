/*
 * Keeps one hom_onbrdstaffuse record per onboarding bill to track headcount use. Pre-occupation
 * loads the bills, reuses or creates each bill's record, copies the organization and position, and
 * sets the status to 1; abort sets the status of the bills' records to 0. validateStaffUse
 * compares each bill's organization's staffcount in haos_staff with the active records of other
 * bills. getMapFieldSet names the bill fields this tracking reads.
 */
package kd.hr.hom.business.application.service.impl.staff;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 编制管控服务实现：入职单的编制预占是 hom_onbrdstaffuse 的记录，occupystatus 为 1 时占用、0 时已作废
 */
public class StaffUseService implements IStaffUseService {

    private static final String ONBRD_STAFF_USE = "hom_onbrdstaffuse";

    @Override
    public void onbrdStaffPreOccupy(List<Long> onbrdBillIds) {
        HRBaseServiceHelper staffUseHelper = new HRBaseServiceHelper(ONBRD_STAFF_USE);
        // Loads only the organization and position, which are copied onto the record.
        DynamicObject[] bills = HomCommonRepository.queryDynamicObjectByPks("hom_onbrdinfo", "ba_po_adminorg,ba_po_position",
            onbrdBillIds.toArray(new Object[0]));
        for (DynamicObject bill : bills) {
            // Looking up the bill's existing record first means a repeated call updates it instead
            // of adding a second one, and a record set to 0 by abort is set back to 1.
            DynamicObject staffUse = staffUseHelper.queryOne("id", new QFilter[] {new QFilter("onbrd", "=", bill.getLong("id"))});
            if (staffUse == null) {
                staffUse = staffUseHelper.generateEmptyDynamicObject();
                staffUse.set("onbrd", bill);
            }
            staffUse.set("adminorg", bill.get("ba_po_adminorg"));
            staffUse.set("position", bill.get("ba_po_position"));
            staffUse.set("occupystatus", "1");
            staffUseHelper.saveOne(staffUse);
        }
    }

    @Override
    public void onbrdStaffAbortOccupy(List<Long> onbrdBillIds) {
        DynamicObject[] staffUses = HomCommonRepository.queryDynamicObjects(ONBRD_STAFF_USE,
            "occupystatus", new QFilter[] {new QFilter("onbrd", "in", onbrdBillIds)});
        for (DynamicObject staffUse : staffUses) {
            // Records are changed in memory and saved together; if none of the bills has a record,
            // the update gets an empty array.
            staffUse.set("occupystatus", "0");
        }
        HomCommonRepository.updateDynamicObjects(ONBRD_STAFF_USE, staffUses);
    }

    @Override
    public Set<String> getMapFieldSet() {
        return Set.of("ba_po_adminorg", "ba_po_position", "b_effectivedate");
    }

    @Override
    public Map<Long, Optional<String>> validateStaffUse(List<Long> onbrdBillIds, String opcode, DynamicObject[] currentBills) {
        Map<Long, Optional<String>> result = new HashMap<>(currentBills.length);
        HRBaseServiceHelper staffUseHelper = new HRBaseServiceHelper(ONBRD_STAFF_USE);
        for (DynamicObject bill : currentBills) {
            DynamicObject adminOrg = bill.getDynamicObject("ba_po_adminorg");
            // A bill without an organization, or whose organization has no haos_staff record, gets
            // no result entry and so is not limited.
            DynamicObject staff = adminOrg == null ? null : new HRBaseServiceHelper("haos_staff").queryOne("staffcount",
                new QFilter[] {new QFilter("adminorg", "=", adminOrg.getLong("id"))});
            if (staff == null) {
                continue;
            }
            // Counts the organization's status 1 records, leaving out this bill's own, so
            // re-validating a bill that already holds its place does not count it twice.
            int used = staffUseHelper.count(new QFilter[] {new QFilter("adminorg", "=", adminOrg.getLong("id")),
                new QFilter("occupystatus", "=", "1"), new QFilter("onbrd", "!=", bill.getLong("id"))});
            // Full once the count reaches staffcount. With staffcount 3, two other records give an
            // empty Optional and three give the message.
            result.put(bill.getLong("id"), used < staff.getInt("staffcount") ? Optional.empty()
                : Optional.of(String.format(ResManager.loadKDString("“%s”的编制已占满，不能再入职。", "StaffUseService_0",
                    "hr-hom-business"), adminOrg.getString("name"))));
        }
        return result;
    }
}
