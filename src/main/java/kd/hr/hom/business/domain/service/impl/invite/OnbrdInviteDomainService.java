/*
 * Handles onboarding invitations stored as hom_invitesendbill rows. It selects the pending
 * invitations for given bills, records an SMS and an email per invitation in hom_msgrecord, and
 * marks invitations as sent. Recording messages does not change an invitation's status; only
 * updateInviteDatas does that.
 */
package kd.hr.hom.business.domain.service.impl.invite;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.invite.IOnbrdInviteDomainService;

/**
 * 入职邀约领域服务实现：邀约是 hom_invitesendbill 的记录，短信和邮件记入 hom_msgrecord
 */
public class OnbrdInviteDomainService implements IOnbrdInviteDomainService {

    private static final String INVITE_SEND_BILL = "hom_invitesendbill";

    /**
     * 发送状态：待发送、已发送
     */
    private static final String WAIT_SEND = "0";
    private static final String SENT = "1";

    @Override
    public DynamicObject[] getInviteSendBillObjs(Object[] onbrdBillIds) {
        // Only invitations still waiting to be sent are returned, so ones already marked sent are
        // not picked up again.
        QFilter filter = new QFilter("onbrd", "in", onbrdBillIds).and("sendstatus", "=", WAIT_SEND);
        return HomCommonRepository.queryDynamicObjects(INVITE_SEND_BILL, null, new QFilter[] {filter});
    }

    @Override
    public void updateInviteDatas(DynamicObject[] inviteSendBills) {
        // Status and send time are changed in memory first, then written back in one batch update.
        for (DynamicObject inviteSendBill : inviteSendBills) {
            inviteSendBill.set("sendstatus", SENT);
            inviteSendBill.set("sendtime", new Date());
        }
        HomCommonRepository.updateDynamicObjects(INVITE_SEND_BILL, inviteSendBills);
    }

    @Override
    public void sendShortAndEmail(DynamicObject inviteSendBill) {
        DynamicObject onbrdBill = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdinfo", "ba_em_name,phone,peremail",
            inviteSendBill.getLong("onbrd.id"));
        // If the onboarding bill is missing, nothing is recorded.
        if (onbrdBill == null) {
            return;
        }
        String title = ResManager.loadKDString("入职邀约", "OnbrdInviteDomainService_0", "hr-hom-business");
        // The invitation's own content takes precedence. When it is empty, a default text is used
        // with the candidate's name filled into the {0} placeholder.
        String content = HRStringUtils.isEmpty(inviteSendBill.getString("content"))
            ? ResManager.loadKDString("{0}，您好！诚邀您加入我们，请按约定时间办理入职。", "OnbrdInviteDomainService_1",
                "hr-hom-business", new Object[] {onbrdBill.getString("ba_em_name")})
            : inviteSendBill.getString("content");
        // Both channels get the same title and content, and each channel is recorded only if its
        // address is present.
        record("sms", onbrdBill.getString("phone"), title, content, onbrdBill);
        record("email", onbrdBill.getString("peremail"), title, content, onbrdBill);
    }

    private void record(String channel, String receiver, String title, String content, DynamicObject onbrdBill) {
        if (HRStringUtils.isEmpty(receiver)) {
            return;
        }
        DynamicObject message = HomCommonRepository.createEmptyDynamicObject("hom_msgrecord");
        message.set("channel", channel);
        message.set("receiver", receiver);
        message.set("title", title);
        message.set("content", content);
        message.set("onbrdid", onbrdBill.getLong("id"));
        message.set("sendtime", new Date());
        // Each message is saved on its own, so the SMS row can exist even if saving the email row
        // fails.
        HomCommonRepository.saveOne("hom_msgrecord", message);
    }
}
