/*
 * Sends onboarding invitations once the transaction ends. It collects the bill ids and asks the
 * invite domain service which invite objects need sending. It updates the invite data for all of
 * them, sends the SMS and email for each object, and then reports success. When no
 * invite objects come back it returns early without a message.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.invite.IOnbrdInviteDomainService;

/**
 * 发送入职邀约邮件和短信
 */
public final class OnbrdSendInviteOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(OnbrdSendInviteOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs eventArgs) {
        super.endOperationTransaction(eventArgs);
        DynamicObject[] dataEntities = eventArgs.getDataEntities();

        //入职单id数组
        Object[] onbrdIdArray = Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getLong("id")).toArray();

        //获取本次需要发短信邮件的邀约对象
        DynamicObject[] inviteSendBillObjs = ServiceFactory.getService(IOnbrdInviteDomainService.class).getInviteSendBillObjs(onbrdIdArray);
        // If no invite needs sending, the method returns with no status update and no success
        // message.
        if (HRArrayUtils.isEmpty(inviteSendBillObjs)) {
            return;
        }
        //更新邀约状态
        IOnbrdInviteDomainService.getInstance().updateInviteDatas(inviteSendBillObjs);
        //发送短信邮件
        Arrays.stream(inviteSendBillObjs).forEach(IOnbrdInviteDomainService.getInstance()::sendShortAndEmail);
        getOperationResult().setMessage(ResManager.loadKDString("发送邀约成功", "OnbrdSendInviteOp_1", "hr-hom-opplugin",new Object[0]));

    }



}
