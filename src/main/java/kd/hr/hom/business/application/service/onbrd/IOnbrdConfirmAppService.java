package kd.hr.hom.business.application.service.onbrd;

import java.util.List;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 确认入职应用服务
 */
public interface IOnbrdConfirmAppService {

    static IOnbrdConfirmAppService getInstance() {
        return ServiceFactory.getService(IOnbrdConfirmAppService.class);
    }

    /**
     * 预占编制：按入职单的行政组织和岗位预占一个编制
     */
    void userStaffPreOccupy(List<Long> onbrdBillIds);
}
