/*
 * Ends onboarding for a set of bills and checks beforehand which bills may be ended.
 * doSomethingsWithBreakup sets each bill's status, process status and breakup details, saves them,
 * then releases their staffing occupation. validateBreakupData returns errors only for bills
 * already onboarded or already broken up, so an empty result means every loaded bill may proceed.
 */
package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;
import kd.sdk.hr.hpfs.common.entity.ValidResult;
import kd.sdk.hr.hpfs.common.enums.TipTypeEnum;

/**
 * 终止入职应用服务实现
 */
public class OnbrdBreakupAppService implements IOnbrdBreakupAppService {

    /**
     * Entity number of the onboarding bill.
     */
    private static final String ONBRD_INFO = "hom_onbrdinfo";

    @Override
    public boolean doSomethingsWithBreakup(List<Object> onbrdBillIds, DynamicObject breakupType,
            DynamicObject breakupReason, String breakupRemarks, Object extParam) {
        // Ids with no bill are skipped silently because they are simply not returned.
        DynamicObject[] bills = HomCommonRepository.queryDynamicObjectByPks(ONBRD_INFO, null, onbrdBillIds.toArray());
        // One timestamp is shared, so all bills in the batch get the same breakup date.
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set("enrollstatus", OnbrdStatusEnum.BREAK_UP.getValue());
            // The process is ended together with the enrollment status.
            bill.set("processstatus", ProcessStatusEnum.END_PROCESS.getValue());
            bill.set("breakuptype", breakupType);
            bill.set("breakupreason", breakupReason);
            bill.set("breakupremarks", breakupRemarks);
            bill.set("breakupdate", now);
        }
        // Bills are saved before the staffing occupation is released, so a failing save leaves
        // occupation untouched.
        HomCommonRepository.saveDynamicObjects(ONBRD_INFO, bills);
        // Ids are converted through their text, so numeric objects and numeric strings both work.
        IStaffUseService.getInstance().onbrdStaffAbortOccupy(
            onbrdBillIds.stream().map(id -> Long.valueOf(id.toString())).collect(Collectors.toList()));
        // Returns true whenever no exception is thrown.
        return true;
    }

    @Override
    public Map<Long, ValidResult> validateBreakupData(List<Object> onbrdBillIds, DynamicObject breakupBill) {
        // Only rejected bills get an entry.
        Map<Long, ValidResult> result = new HashMap<>(onbrdBillIds.size());
        // Only the name and status are loaded, since the check and its message need no more.
        for (DynamicObject bill : HomCommonRepository.queryDynamicObjectByPks(ONBRD_INFO, "ba_em_name,enrollstatus",
            onbrdBillIds.toArray())) {
            String enrollStatus = bill.getString("enrollstatus");
            // Bills already onboarded or already ended cannot be ended again; every other status
            // passes.
            if (OnbrdStatusEnum.HAS_ONBRD.getValue().equals(enrollStatus)
                || OnbrdStatusEnum.BREAK_UP.getValue().equals(enrollStatus)) {
                // The error message names the person on the bill.
                result.put(bill.getLong("id"), new ValidResult(false, TipTypeEnum.ERROR.getName(),
                    ResManager.loadKDString("{0}已入职或已终止入职，不能终止入职。", "OnbrdBreakupAppService_0",
                        "hr-hom-business", new Object[] {bill.getString("ba_em_name")})));
            }
        }
        return result;
    }
}
