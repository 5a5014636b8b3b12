/*
 * Withdraws submitted onboarding bills to the saved, not-yet-started state. The prepare step loads
 * the status, counter and person fields this operation touches. Inside the transaction, each
 * bill's statuses, counters and start time are reset, and the linked rows in four related entities
 * are deleted by bill id. After the transaction, the successful ids are revoked in the core HR
 * system and their staff occupation is released on a background pool.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.hrcs.IHomToHrcsAppService;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

public final class UnSubmitOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(UnSubmitOp.class);

    /**
     * Shared pool for releasing staff occupation, so the operation returns without waiting for
     * that release.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("UnSubmitOp", 5, 1000);
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        //  入职状态
        fieldKeys.add("enrollstatus");
        // 单据状态 提交,审核通过,已保存
        fieldKeys.add("billstatus");
        //    流程状态 处理中，等待处理，流程停止
        fieldKeys.add("processstatus");
        // 预入职状态
        fieldKeys.add("preenrollstatus");
        // 报到状态 暂无，未提醒，以提醒
        fieldKeys.add("checkinstatus");
        //  同步核心人力云 已同步，等待同步，同步提交
        fieldKeys.add("synchstatus");

        // 预入职次数
        fieldKeys.add("preins");
        // 报到次数
        fieldKeys.add("checkinins");
        // 人员姓名
        fieldKeys.add("ba_em_name");
        // 员工工号
        fieldKeys.add("ba_em_empnumber");
        // 单据编号
        fieldKeys.add("billno");
        // 招聘岗位
        fieldKeys.add("candidate");
        // 任职经历
        fieldKeys.add("ba_po_adminorg");
        fieldKeys.add("ba_po_position");
        fieldKeys.add("ba_po_job");
        fieldKeys.add("ajoblevel");
        fieldKeys.add("ba_e_laborreltype");
        fieldKeys.add("b_effectivedate");
        fieldKeys.add("starttime");
    }

    /**
     * Revocation runs first, on the calling thread, before the background release is queued.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // 批量撤回核心人力云
        batchRevocation();

        // Only ids reported as successful are used, converted to Long; e.g. if two of three bills
        // fail, only one id is released.
        List<Long> successPkIds = getOperationResult().getSuccessPkIds().stream().map(HOMObjectUtils::getLongValOfCustomParam).collect(Collectors.toList());
        if (successPkIds.isEmpty()) {
            LOG.info("successPkIds is empty");
        } else {
            LOG.info("successPkIds:{}", successPkIds);
            THREAD_POOL.execute(() -> IStaffUseService.getInstance().onbrdStaffAbortOccupy(successPkIds), RequestContext.get());
        }

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // 重置入职状态并清理关联数据
        LOG.info("UnSubmitOp-beginOperationTransaction start");

        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Each bill returns to WAIT_START, the state OnbrdStartUpProcessOp's validator
            // requires before the bill can be started again.
            dataEntity.set("enrollstatus", OnbrdStatusEnum.WAIT_START.getValue());
            dataEntity.set("billstatus", BillStatusEnum.SAVE.getCode());
            dataEntity.set("processstatus", ProcessStatusEnum.WAIT_PROCESS.getValue());
            dataEntity.set("synchstatus", SynchStatusEnum.SYNCH_WAIT.getValue());

            // Pre-enrollment and check-in statuses are set to a blank value and their counters
            // reset to 0, so a restarted process counts from zero.
            dataEntity.set("preenrollstatus", " ");
            dataEntity.set("preins", 0L);

            dataEntity.set("checkinstatus", " ");
            dataEntity.set("checkinins", 0L);

            // The start time is cleared; OnbrdStartUpProcessOp sets it again on the next start.
            dataEntity.set("starttime", null);

        }

        // 清理hom_invitesendbill数据
        Set<Long> billIds = Arrays.stream(dataEntities)
                .map(dynamicObject -> dynamicObject.getLong("id"))
                .collect(Collectors.toSet());
        // Rows in hom_invitesendbill, hom_collect, hom_acceptmanagedetail and hom_activityoverview
        // linked to these bills are deleted inside the same transaction as the resets. The filter
        // field is onbrd or onboard depending on the entity.
        HomCommonRepository.deleteByFilter("hom_invitesendbill", new QFilter[]{new QFilter("onbrd", "in", billIds)});
        // 清理hom_collect
        HomCommonRepository.deleteByFilter("hom_collect", new QFilter[]{new QFilter("onboard", "in", billIds)});
        // 清理hom_acceptmanagedetail
        HomCommonRepository.deleteByFilter("hom_acceptmanagedetail", new QFilter[]{new QFilter("onboard", "in", billIds)});
        // 清理hom_activityoverview
        HomCommonRepository.deleteByFilter("hom_activityoverview", new QFilter[]{new QFilter("onbrd", "in", billIds)});

        LOG.info("UnSubmitOp-beginOperationTransaction end");
    }

    /**
     * 批量撤回核心人力云系统中的人员
     */
    private OperationResult batchRevocation() {
        LOG.info("UnSubmitOp_batchRevocation_start");
        // Uses the operation's success ids as strings, so bills that failed are never revoked.
        List<String> idlist = getOperationResult().getSuccessPkIds().stream()
                .map(Object::toString).collect(Collectors.toList());

        // The current user id is passed with the ids; the returned result is handed back to the
        // caller.
        return IHomToHrcsAppService.getInstance().batchRevocation(idlist,RequestContext.get().getCurrUserId());
    }
}
