/*
 * Declares resetting check-in for onboarding bills that match a filter. The single implementation
 * is created and cached by ServiceFactory.
 */
package kd.hr.hom.business.domain.service.checkin;

import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职报到领域服务
 */
public interface IOnbrdCheckinDomainService {

    static IOnbrdCheckinDomainService getInstance() {
        return ServiceFactory.getService(IOnbrdCheckinDomainService.class);
    }

    /**
     * 确认未报到：符合条件的入职单的报到预约重置为待预约
     */
    void overdueCheckin(QFilter onbrdBillFilter);
}
