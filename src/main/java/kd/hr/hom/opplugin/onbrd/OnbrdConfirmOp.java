/*
 * Confirms onboarding inside the operation transaction. If any bill in the batch comes from quick
 * change, this work is skipped and only OnbrdConfirmVersionValidator applies. Otherwise it builds
 * one result map per bill, or reuses a Base64-serialised result list passed in through the
 * "operation_result" option. It then updates the probation status of rehired employees and sends
 * the bills to the confirm service in parts of at most 1000. The result list is returned,
 * Base64-serialised, in the custom data under the same key.
 */
package kd.hr.hom.opplugin.onbrd;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.opplugin.validate.onbrd.OnbrdConfirmVersionValidator;
import kd.sdk.hr.hpfs.common.enums.InitDataSourceEnum;

/**
 * hom 入职 确认入职插件
 */
public final class OnbrdConfirmOp extends AbstractOperationServicePlugIn {

    private static final Log LOG = LogFactory.getLog(OnbrdConfirmOp.class);

    /**
     * Change-category number that marks a bill as re-onboarding; for these bills the employee id
     * is collected.
     */
    private static final String ONBRD_AGAIN_CODE = "103010_S";

    /**
     * Requests every field of hom_onbrdbilltpl, so the properties read below and by the service
     * are loaded.
     */
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        //获取表单字段列表
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new OnbrdConfirmVersionValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // skip is true if even one bill is quick change, so a mixed batch also bypasses
        // confirmation here.
        if (skip(args.getDataEntities())) {
            //不走此方法，走校验器校验
            return;
        }
        super.beginOperationTransaction(args);
        long startTime = System.currentTimeMillis();
        LOG.info("###OnbrdConfirmOp#afterExecuteOperationTransaction-start:{}",
                RequestContext.getOrCreate().getTraceId());
        try {
            handleOnbrding(args);
        } catch (Exception exception) {
            LOG.error("OnbrdConfirmOp error ", exception);
            // Rethrows the error with its original cause and message, which aborts the
            // transaction.
            throw new KDException(exception,
                    new ErrorCode(this.getClass().getName(), exception.getMessage()));
        }
        LOG.info("###OnbrdConfirmOp#afterExecuteOperationTransaction-end:{},cost:{} ms",
                RequestContext.getOrCreate().getTraceId(), System.currentTimeMillis() - startTime);
    }

    private void handleOnbrding(BeginOperationTransactionArgs args) {
        //操作key
        String operateKey = getOption().containsVariable("operate_key")
                ? getOption().getVariableValue("operate_key")
                : "";
        // 获取可以进入流水线的单据数据
        DynamicObject[] dataEntities = args.getDataEntities();
        // 获取可以进入流水线的单据信息
        List<DynamicObject> canConfirmSimpleList = Lists.newArrayList(dataEntities);
        //定义一个接收 入职单确认完后的信息
        List<Map<String, Object>> operationResultList = new ArrayList<>(dataEntities.length);
        // 已有确认结果信息时直接使用
        if (getOption().containsVariable("operation_result")) {
            // Results supplied by the caller are deserialised and used as they are; no maps are
            // built and no probation update runs.
            String operationResult = getOption().getVariableValue("operation_result");
            operationResultList = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(operationResult);
        } else {
            List<Long> empIdList = new ArrayList<>(dataEntities.length);
            for (DynamicObject dy : canConfirmSimpleList) {
                // 再入职时记录人员id
                if (dy.getDynamicObject("affaction").getDynamicObject("chgcategory").getString("number").equals(ONBRD_AGAIN_CODE)) {
                    empIdList.add(dy.getDynamicObject("bb_em_tid").getLong("id"));
                }
                // 构建操作结果
                Map<String, Object> resultMap = new HashMap<>();
                // Each map records the bill's identity and certificate data, with isSuccess preset
                // to TRUE; the list is passed to the service with every part.
                resultMap.put("id", dy.getLong("id"));
                resultMap.put("ba_em_name", dy.getString("ba_em_name"));
                resultMap.put("resumeno", dy.getString("resumeno"));
                resultMap.put("ba_em_empnumber", dy.getString("ba_em_empnumber"));
                resultMap.put("certificatetype.name", dy.getString("certificatetype.name"));
                resultMap.put("certificatenumber", dy.getString("certificatenumber"));
                resultMap.put("b_effectivedate", dy.getString("b_effectivedate"));
                resultMap.put("isSuccess", Boolean.TRUE);
                operationResultList.add(resultMap);
            }
            // 更新再入职人员的转正状态，失败时只记录日志
            try {
                // The remote hdm call runs only when at least one rehire was found; if it fails,
                // the error is only logged and confirmation carries on.
                if (!empIdList.isEmpty()) {
                    HRMServiceHelper.invokeHRService("hdm", "IRegProbationService", "setEmpRegStatus", new Object[]{empIdList});
                }
            } catch (Exception e) {
                LOG.error("OnbrdConfirmOp update Emp RegStatus fail:", e);
            }
        }
        List<List<DynamicObject>> onbrdBillParts = new ArrayList<>(16);
        // Splitting works as in the extension plugin: for example, 1500 bills become parts of 1000
        // and 500.
        if (canConfirmSimpleList.size() > 1000) {
            // 处理入职单超过1000条的情况，分割数组，避免SQL中list大于 1000
            onbrdBillParts = Lists.partition(canConfirmSimpleList, 1000);
        } else {
            onbrdBillParts.add(canConfirmSimpleList);
        }
        for (List<DynamicObject> onbrdBillsPart : onbrdBillParts) {
            IOnbrdConfirmAppService.getInstance().doSomethinsForOnboarding(onbrdBillsPart, operationResultList,
                    operateKey);
        }
        // 在客户数据集合中存入操作结果集合
        getOperationResult().getCustomData().put("operation_result", SerializationUtils.serializeToBase64(operationResultList));
    }

    /**
     * 快速变动来源的单据跳过此方法，走校验器
     */
    private boolean skip(DynamicObject[] dataEntities) {
        // Compares initdatasource with the QUICK_CHANGE value; for an empty array anyMatch returns
        // false, so nothing is skipped.
        return Arrays.stream(dataEntities).anyMatch(d -> InitDataSourceEnum.QUICK_CHANGE.getValue().equals(d.getString("initdatasource")));
    }
}
