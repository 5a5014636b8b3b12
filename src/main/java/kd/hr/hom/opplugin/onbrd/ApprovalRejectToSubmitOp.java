/*
 * Returns onboarding records rejected in approval to the not-yet-started state. Inside the
 * transaction, each record's enrollstatus becomes wait-start and billstatus the reject code, and
 * the records are saved to hom_onbrdinfo. After the transaction, the ids the operation reports as
 * successful go to a background pool that aborts their staffing pre-occupation, so the release
 * does not hold up the operation.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * @Description 驳回到提交操作
 **/
public final class ApprovalRejectToSubmitOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(UnSubmitOp.class);

    /**
     * One static pool is shared by every run of this operation and carries out the asynchronous
     * staffing release.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("ApprovalRejectToSubmitOp", 5, 1000);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // 人员状态
        fieldKeys.add("enrollstatus");
        fieldKeys.add("billstatus");
        // 姓名
        fieldKeys.add("ba_em_name");
        // 工号
        fieldKeys.add("ba_em_empnumber");
        // 流程编号
        fieldKeys.add("billno");
        // 候选人
        fieldKeys.add("candidate");
        // 组织
        fieldKeys.add("ba_po_adminorg");
        // 职位
        fieldKeys.add("ba_po_position");
        // 职务
        fieldKeys.add("ba_po_job");
        // 职级
        fieldKeys.add("ajoblevel");
        // 劳动关系类型
        fieldKeys.add("ba_e_laborreltype");
        // 预计入职日期
        fieldKeys.add("b_effectivedate");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities){
            // 待发起
            dataEntity.set("enrollstatus", OnbrdStatusEnum.WAIT_START.getValue());
            // 回填驳回状态
            dataEntity.set("billstatus", BillStatusEnum.CHARGEBANK.getCode());
        }
        // 保存
        HomCommonRepository.saveDynamicObjects("hom_onbrdinfo", dataEntities);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Only the primary keys that the operation result lists as successful are converted to
        // Long. Records that did not succeed therefore keep their staffing occupation.
        List<Long> successPkIds = this.getOperationResult().getSuccessPkIds().stream()
            .map(HOMObjectUtils::getLongValOfCustomParam).collect(Collectors.toList());
        // No task is scheduled when nothing succeeded.
        if (successPkIds.isEmpty()){
            LOG.info("successPkIds is empty");
            return;
        }
        // The task is given the current RequestContext, so the staffing service runs under the
        // caller's request context on the pool thread. Because the task runs asynchronously, its
        // outcome does not change this operation's result.
        LOG.info("successPkIds:{}", successPkIds);
        // 异步作废编制预占
        THREAD_POOL.execute(() -> IStaffUseService.getInstance().onbrdStaffAbortOccupy(successPkIds), RequestContext.get());
    }
}
