package kd.hr.hom.business.application.service.impl.staff;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 编制管控服务实现：入职单的编制预占是 hom_onbrdstaffuse 的记录，occupystatus 为 1 时占用、0 时已作废
 */
public class StaffUseService implements IStaffUseService {

    private static final String ONBRD_STAFF_USE = "hom_onbrdstaffuse";

    @Override
    public void onbrdStaffAbortOccupy(List<Long> onbrdBillIds) {
        DynamicObject[] staffUses = HomCommonRepository.queryDynamicObjects(ONBRD_STAFF_USE,
            "occupystatus", new QFilter[] {new QFilter("onbrd", "in", onbrdBillIds)});
        for (DynamicObject staffUse : staffUses) {
            staffUse.set("occupystatus", "0");
        }
        HomCommonRepository.updateDynamicObjects(ONBRD_STAFF_USE, staffUses);
    }
}
