package kd.hr.hom.business.application.service.impl.staff;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 编制管控服务实现：入职单的编制预占是 hom_staffoccupy 的记录（onbrdbill）
 */
public class StaffUseService implements IStaffUseService {

    @Override
    public void onbrdStaffAbortOccupy(List<Long> onbrdBillIds) {
        HomCommonRepository.deleteByFilter("hom_staffoccupy", new QFilter[] {new QFilter("onbrdbill", "in", onbrdBillIds)});
    }
}
