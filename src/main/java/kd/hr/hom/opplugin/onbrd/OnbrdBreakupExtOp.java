/*
 * Runs the onboarding breakup after the operation transaction. It makes sure the breakup type,
 * reason and remarks fields are loaded and validates with OnbrdBreakupValidator. It then hands the
 * ids of all processed bills to the breakup service in a single call. The breakup attributes are
 * taken from the first bill only and applied to the whole batch, and trace-id log lines mark the
 * start and end.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.hr.hom.opplugin.validate.OnbrdBreakupValidator;

/**
 * hom 入职 拆单插件
 */
public final class OnbrdBreakupExtOp extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(OnbrdBreakupExtOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        super.onPreparePropertys(evt);
        // 获取表单字段列表
        List<String> fieldKeys = evt.getFieldKeys();
        // These three fields are read in afterExecuteOperationTransaction; without them the values
        // would not be loaded on the bills.
        fieldKeys.add("breakuptype");
        fieldKeys.add("breakupreason");
        fieldKeys.add("breakupremarks");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new OnbrdBreakupValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        LOG.info("###OnbrdBreakupExtOp#afterExecuteOperationTransaction-start:{}",
                RequestContext.getOrCreate().getTraceId());
        super.afterExecuteOperationTransaction(args);
        // 获取保存单据的数据
        DynamicObject[] dataEntities = args.getDataEntities();
        // 判空
        if (ObjectUtils.isEmpty(dataEntities)) {
            // Returns early on a null or empty array, before dataEntities[0] could be accessed.
            return;
        }
        // 拆单信息取第一张单据
        DynamicObject dataEntity = dataEntities[0];

        DynamicObject breakupType = dataEntity.getDynamicObject("breakuptype");
        DynamicObject breakupReason = dataEntity.getDynamicObject("breakupreason");
        String breakupRemarks = dataEntity.getString("breakupremarks");
        // 获取入职单id集合
        List<Object> ids = Arrays.stream(dataEntities).map(data -> data.getLong("id")).collect(Collectors.toList());

        // 拆单
        IOnbrdBreakupAppService.getInstance().doSomethingsWithBreakup(ids, breakupType, breakupReason,
                breakupRemarks, null);
        LOG.info("###OnbrdBreakupExtOp#afterExecuteOperationTransaction-end:{}",
                RequestContext.getOrCreate().getTraceId());
    }
}
