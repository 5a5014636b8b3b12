/*
 * Turns onboarding bills being confirmed into employee records, and writes the outcome both onto
 * each bill and into a shared list of per-bill result maps. The overload without a user takes the
 * operator from the request context and runs the same loop. For each bill, the result map is found
 * by id, or built and appended if missing; a map already marked failed makes the loop skip that
 * bill entirely. If another employee already holds the bill's employee number, the bill fails.
 * Otherwise saveEmployee reuses or creates the employee, and the bill is marked onboarded with its
 * process finished. Headcount pre-occupation is handed to the staff use service.
 */
package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 确认入职应用服务实现：入职单生成人员（hrpi_person）和员工（hrpi_employee），再入职沿用原员工；
 * 工号已被其他员工使用时同步失败
 */
public class OnbrdConfirmAppService implements IOnbrdConfirmAppService {

    private static final Log LOG = LogFactory.getLog(OnbrdConfirmAppService.class);

    /**
     * Employee entity: loaded by id for a re-entry, otherwise created empty in saveEmployee.
     */
    private static final String EMPLOYEE = "hrpi_employee";

    private static final String PERSON = "hrpi_person";

    /**
     * 编制的预占与作废都由编制管控服务记录
     */
    @Override
    public void userStaffPreOccupy(List<Long> onbrdBillIds) {
        IStaffUseService.getInstance().onbrdStaffPreOccupy(onbrdBillIds);
    }

    @Override
    public void doSomethinsForOnboarding(List<DynamicObject> onbrdBills, List<Map<String, Object>> operationResultList,
            String operateKey) {
        // The operator written to the modifier field comes from the current request context; all
        // other work is done by the overload below.
        doSomethinsForOnboarding(RequestContext.getOrCreate().getCurrUserId(), onbrdBills, operationResultList,
            operateKey);
    }

    @Override
    public void doSomethinsForOnboarding(Long operatorUserId, List<DynamicObject> onbrdBills,
            List<Map<String, Object>> operationResultList, String operateKey) {
        for (DynamicObject bill : onbrdBills) {
            Map<String, Object> resultMap = getResultMap(bill, operationResultList);
            // Only an explicit FALSE skips the bill; a new map with no isSuccess yet, or one
            // holding TRUE, goes on. A skipped bill is also not saved, so its modifier and
            // statuses stay as stored.
            if (Boolean.FALSE.equals(resultMap.get("isSuccess"))) {
                continue;
            }
            String empNumber = bill.getString("ba_em_empnumber");
            // 0 here means the bill has no previous employee; saveEmployee then takes the new-hire
            // branch.
            long oldEmployeeId = bill.getLong("bb_em_tid.id");
            if (OnbrdCommonAppService.isEmpNumberUsedByOthers(empNumber, oldEmployeeId)) {
                String failReason = ResManager.loadKDString("工号{0}已被其他员工使用。", "OnbrdConfirmAppService_0",
                    "hr-hom-business", new Object[] {empNumber});
                LOG.info("OnbrdConfirmAppService {} bill:{} fail:{}", operateKey, bill.getLong("id"), failReason);
                resultMap.put("isSuccess", Boolean.FALSE);
                resultMap.put("failReason", failReason);
                // Only the synch status changes, so the enroll status stays as it was. reCheck in
                // the confirm validator passes only bills whose stored synch status is waiting, so
                // a bill saved with this fail status will not pass that check again unless the
                // status is reset.
                bill.set("synchstatus", SynchStatusEnum.SYNCH_FAIL.getValue());
            } else {
                // The employee is saved before the bill, so the object linked here is the saved
                // one. The bill's entry date is copied from the effective date, which saveEmployee
                // also writes as the employee's entry date.
                DynamicObject employee = saveEmployee(bill, oldEmployeeId);
                bill.set("ba_em_tid", employee);
                bill.set("ba_e_entrydate", bill.getDate("b_effectivedate"));
                bill.set("enrollstatus", OnbrdStatusEnum.HAS_ONBRD.getValue());
                bill.set("synchstatus", SynchStatusEnum.SYNCH_SUCCESS.getValue());
                bill.set("processstatus", ProcessStatusEnum.END_PROCESS.getValue());
                resultMap.put("isSuccess", Boolean.TRUE);
                // A failReason left from an earlier attempt on the same result map is dropped, so
                // a success carries no stale message.
                resultMap.remove("failReason");
            }
            // Both branches end here, so a failed bill is also saved, with its fail status and the
            // operator as modifier.
            bill.set("modifier", operatorUserId);
            HomCommonRepository.updateDynamicObject("hom_onbrdinfo", bill);
        }
    }

    /**
     * Linear search by bill id; a match needs the stored id to be a Long equal to the bill id. A
     * missing map is built and appended, so the caller's list ends with an entry for every bill
     * that was processed.
     */
    private Map<String, Object> getResultMap(DynamicObject bill, List<Map<String, Object>> operationResultList) {
        Long billId = bill.getLong("id");
        for (Map<String, Object> resultMap : operationResultList) {
            if (billId.equals(resultMap.get("id"))) {
                return resultMap;
            }
        }
        Map<String, Object> resultMap = newResultMap(bill);
        operationResultList.add(resultMap);
        return resultMap;
    }

    /**
     * 一张单据的确认入职结果，尚未写入 isSuccess、failReason
     */
    public static Map<String, Object> newResultMap(DynamicObject bill) {
        // Only display fields are copied. The effective date is stored as the string the bill
        // returns, not as a Date.
        Map<String, Object> resultMap = new HashMap<>(16);
        resultMap.put("id", bill.getLong("id"));
        resultMap.put("ba_em_name", bill.getString("ba_em_name"));
        resultMap.put("resumeno", bill.getString("resumeno"));
        resultMap.put("ba_em_empnumber", bill.getString("ba_em_empnumber"));
        resultMap.put("certificatetype.name", bill.getString("certificatetype.name"));
        resultMap.put("certificatenumber", bill.getString("certificatenumber"));
        resultMap.put("b_effectivedate", bill.getString("b_effectivedate"));
        return resultMap;
    }

    /**
     * 再入职时更新原员工，否则新建人员和员工
     */
    private DynamicObject saveEmployee(DynamicObject bill, long oldEmployeeId) {
        // Id 0 skips the query. A non-zero id with no stored employee also gives an empty result,
        // and both cases go to the new-hire branch.
        DynamicObject employee = oldEmployeeId == 0L ? null
            : HomCommonRepository.queryDynamicObjectByPk(EMPLOYEE, null, oldEmployeeId);
        if (HRObjectUtils.isEmpty(employee)) {
            // The person is saved first so its id can be set on the new employee; a re-entry keeps
            // its existing person untouched.
            DynamicObject person = HomCommonRepository.createEmptyDynamicObject(PERSON);
            person.set("name", bill.getString("ba_em_name"));
            person.set("certificatetype", bill.get("certificatetype"));
            person.set("certificatenumber", bill.getString("certificatenumber"));
            person.set("phone", bill.getString("phone"));
            person.set("peremail", bill.getString("peremail"));
            HomCommonRepository.saveOne(PERSON, person);
            employee = HomCommonRepository.createEmptyDynamicObject(EMPLOYEE);
            employee.set("person", person.getLong("id"));
        }
        // For new and reused employees alike, these fields are overwritten from the bill, and
        // onbrdbill points the employee at this bill. The saved object is returned for the caller
        // to link.
        employee.set("number", bill.getString("ba_em_empnumber"));
        employee.set("name", bill.getString("ba_em_name"));
        employee.set("adminorg", bill.get("ba_po_adminorg"));
        employee.set("position", bill.get("ba_po_position"));
        employee.set("job", bill.get("ba_po_job"));
        employee.set("entrydate", bill.getDate("b_effectivedate"));
        employee.set("onbrdbill", bill.getLong("id"));
        return HomCommonRepository.saveOne(EMPLOYEE, employee);
    }
}
