/*
 * Approve-pass operation for collection records. Inside the transaction, it logs the pass in the
 * collect approve log. It then marks the first record as passed, with the current user and time,
 * and writes it to hom_collect. After the transaction, it sends the approval-passed message and
 * consents the information-audit task of the linked onboarding bill. Both hooks handle only the
 * first data entity.
 */
package kd.hr.hom.opplugin.collect.approve;

import java.util.Collections;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.hr.hom.business.domain.service.collect.ICollectApproveLogService;
import kd.hr.hom.business.domain.service.common.ISendMessageService;
import kd.hr.hom.opplugin.validate.approve.ApprovePassValidator;
import kd.sdk.hr.hom.common.enums.ActivityNumberEnum;
import kd.sdk.hr.hom.common.enums.CollectApproveStatusEnum;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * @description: 企业招聘-入职收集管理-审批通过
 **/
public final class ApprovePassOp extends HRDataBaseOp {
    /**
     * The approve status, modifier and modify-time fields are loaded because the transaction hook
     * sets and saves them.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("templateresult");
        args.getFieldKeys().add("onboard");
        args.getFieldKeys().add("sendtext");
        args.getFieldKeys().add("approvestatus");
        args.getFieldKeys().add("approvemodifier");
        args.getFieldKeys().add("approvemodifytime");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ApprovePassValidator());
    }

    /**
     * 操作事务插件逻辑的响应事件
     * @param args args
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities=args.getDataEntities();
        DynamicObject dataEntity= dataEntities[0];
        long billId= dataEntity.getLong("id");

        ICollectApproveLogService collectApproveLogService=ServiceFactory.getService(ICollectApproveLogService.class);
        collectApproveLogService.approvePassCollectLog(billId);
        dataEntity.set("approvestatus", CollectApproveStatusEnum.PASS.getStatus());
        dataEntity.set("approvemodifier", RequestContext.get().getCurrUserId());
        dataEntity.set("approvemodifytime",new Date());
        // The record is written straight to hom_collect, carrying the status, modifier and time
        // set just above.
        HomCommonRepository.updateDynamicObject("hom_collect", dataEntity);
    }



    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Messaging and task consent run in the after-transaction hook rather than in the
        // transaction body.
        super.afterExecuteOperationTransaction(args);
        final DynamicObject[] dataEntities=args.getDataEntities();
        DynamicObject dataEntity= dataEntities[0];
        ISendMessageService sendMessageService=ServiceFactory.getService(ISendMessageService.class);
        sendMessageService.sendMessageNew(dataEntity, RuleEngineSceneNumberEnum.COLLECT_APPROVE_PASS);
        //审批通过直接完成 任务
        IActivityDomainService activityDomainService=IActivityDomainService.getInstance();
        // The onboarding bill id is wrapped in a one-element list because batchConsentTask takes a
        // batch; INFOAUDIT selects which activity task is consented.
        activityDomainService.batchConsentTask(Collections.singletonList(dataEntity.getLong("onboard.id")),
                ActivityNumberEnum.INFOAUDIT);
    }
}
