/*
 * Resets check-in for every onboarding bill matching the caller's filter. The status goes back to
 * awaiting appointment and the check-in time is cleared, saved in one batch update.
 */
package kd.hr.hom.business.domain.service.impl.checkin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.checkin.IOnbrdCheckinDomainService;

/**
 * 入职报到领域服务实现
 */
public class OnbrdCheckinDomainService implements IOnbrdCheckinDomainService {

    /**
     * 报到状态：待预约
     */
    private static final String WAIT_APPOINT = "1";

    @Override
    public void overdueCheckin(QFilter onbrdBillFilter) {
        // Loads only the two fields it changes. A filter that matches nothing leads to an update
        // of an empty array.
        DynamicObject[] bills = HomCommonRepository.queryDynamicObjects("hom_onbrdinfo", "checkinstatus,checkintime",
            new QFilter[] {onbrdBillFilter});
        for (DynamicObject bill : bills) {
            bill.set("checkinstatus", WAIT_APPOINT);
            bill.set("checkintime", null);
        }
        HomCommonRepository.updateDynamicObjects("hom_onbrdinfo", bills);
    }
}
