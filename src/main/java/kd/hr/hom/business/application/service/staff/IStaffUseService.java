package kd.hr.hom.business.application.service.staff;

import java.util.List;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 编制管控服务
 */
public interface IStaffUseService {

    static IStaffUseService getInstance() {
        return ServiceFactory.getService(IStaffUseService.class);
    }

    /**
     * 作废入职人员的编制预占
     */
    void onbrdStaffAbortOccupy(List<Long> onbrdBillIds);
}
