/*
 * Invitation operations for onboarding bills, obtained through ServiceFactory: pick the invitation
 * records that are due to be sent for given bill ids, send SMS and email for each record, and mark
 * records as sent.
 */
package kd.hr.hom.business.domain.service.invite;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职邀约领域服务
 */
public interface IOnbrdInviteDomainService {

    static IOnbrdInviteDomainService getInstance() {
        return ServiceFactory.getService(IOnbrdInviteDomainService.class);
    }

    /**
     * 本次需要发短信邮件的邀约对象（入职单上待发送的邀约）
     */
    DynamicObject[] getInviteSendBillObjs(Object[] onbrdBillIds);

    /**
     * 更新邀约状态为已发送
     */
    void updateInviteDatas(DynamicObject[] inviteSendBills);

    /**
     * 发送邀约短信和邮件
     */
    void sendShortAndEmail(DynamicObject inviteSendBill);
}
