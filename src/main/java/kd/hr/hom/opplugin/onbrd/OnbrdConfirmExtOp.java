/*
 * Confirms onboarding after the operation transaction. It loads a fixed list of bill fields and
 * registers OnbrdConfirmValidator. It then passes the bills that passed validation to the confirm
 * service, together with the current user's id and the operation key. Bills are handed over in
 * parts of at most 1000, so that no SQL "in" list grows larger than that. All parts share one
 * result list.
 */
package kd.hr.hom.opplugin.onbrd;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.opplugin.validate.onbrd.OnbrdConfirmValidator;

/**
 * hom 入职 确认入职插件
 */
public final class OnbrdConfirmExtOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(OnbrdConfirmExtOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Keeps the base fields, then adds the identity, position, probation, status and
        // data-source fields read from each bill; a key missing here means that value is not
        // loaded on the bill passed to the service.
        super.onPreparePropertys(evt);
        // 获取表单字段列表
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("billno");
        fieldKeys.add("candidate");
        fieldKeys.add("b_effectivedate");
        fieldKeys.add("ba_po_adminorg");
        fieldKeys.add("ba_po_job");
        fieldKeys.add("validuntil");
        fieldKeys.add("enrollstatus");
        fieldKeys.add("checkinstatus");
        fieldKeys.add("processstatus");
        fieldKeys.add("ba_em_name");
        fieldKeys.add("resumeno");
        fieldKeys.add("ba_em_empnumber");
        fieldKeys.add("certificatetype");
        fieldKeys.add("certificatenumber");
        fieldKeys.add("peremail");
        fieldKeys.add("iseligibleonboard");
        fieldKeys.add("onbrdtype");
        fieldKeys.add("ba_po_position");
        fieldKeys.add("transdate");
        fieldKeys.add("isprobation");
        fieldKeys.add("probationtime");
        fieldKeys.add("perprobationtime");
        fieldKeys.add("synchstatus");
        fieldKeys.add("phone");
        fieldKeys.add("onbrdtcity");
        fieldKeys.add("affaction");
        fieldKeys.add("peremail");
        fieldKeys.add("teacher");
        fieldKeys.add("offernumber");
        fieldKeys.add("datasource");
        fieldKeys.add("candidatenumber");
        fieldKeys.add("jobseq");
        fieldKeys.add("jobfamily");
        fieldKeys.add("jobclass");
        fieldKeys.add("joblevelscm");
        fieldKeys.add("jobgradescm");
        fieldKeys.add("acompany");
        fieldKeys.add("acompanybo");
        fieldKeys.add("automaticinfo");
        fieldKeys.add("bb_em_tid");
        fieldKeys.add("billstatus");
        fieldKeys.add("isreplacenumber");
        fieldKeys.add("viewtype");
        fieldKeys.add("employeenoscheme");
        fieldKeys.add("ba_e_entrydate");
    }

    /**
     * 添加确认入职校验器
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new OnbrdConfirmValidator());
    }

    /***
     * 事务提交后执行确认入职
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        LOG.info("###OnbrdConfirmExtOp#afterExecuteOperationTransaction-start:{}",
                RequestContext.getOrCreate().getTraceId());
        super.afterExecuteOperationTransaction(args);
        // 获取确认入职操作KEY
        String operateKey = args.getOperationKey();
        // 获取可以进入流水线的单据数据
        DynamicObject[] dataEntities = args.getDataEntities();
        // 获取可以进入流水线的单据信息
        List<DynamicObject> canConfirmSimpleList = Lists.newArrayList(dataEntities);
        //定义一个接收 入职单确认完后的信息
        List<Map<String, Object>> operationResultList = new ArrayList<>(dataEntities.length);
        List<List<DynamicObject>> onbrdBillParts = new ArrayList<>(16);
        // Example: 2500 bills become consecutive parts of 1000, 1000 and 500. Exactly 1000 bills
        // takes the else branch and stays as one part.
        if (canConfirmSimpleList.size() > 1000) {
            // 处理入职单超过1000条的情况，分割数组，避免SQL中list大于 1000
            onbrdBillParts = Lists.partition(canConfirmSimpleList, 1000);
        } else {
            onbrdBillParts.add(canConfirmSimpleList);
        }
        for (List<DynamicObject> onbrdBillsPart : onbrdBillParts) {
            //传入 当前操作用户id
            IOnbrdConfirmAppService.getInstance().doSomethinsForOnboarding(Long.valueOf(RequestContext.getOrCreate().getCurrUserId()), onbrdBillsPart, operationResultList,
                    operateKey);
        }
        LOG.info("###OnbrdConfirmExtOp#afterExecuteOperationTransaction-end:{}",
                RequestContext.getOrCreate().getTraceId());
    }
}
