/*
 * Splits onboarding bills inside the save transaction. Three validators run first: the bills must
 * not already be split, the split data must be accurate, and no mutual-exclusion rule may apply
 * between the bills. For each bill entity, the split type, reason and remarks are read. They are
 * passed to the breakup service together with the bill id list taken from the
 * "breakUpOnbrdBillIds" option. The service's result and the raw id string are returned to the
 * caller as custom data. Any failure is logged and rethrown.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.hr.hom.opplugin.validate.onbrd.OnbrdBreakDataValidator;
import kd.hr.hom.opplugin.validate.onbrd.OnbrdBreakMutexValidator;
import kd.hr.hom.opplugin.validate.onbrd.OnbrdBreakUpStatusValidator;

/**
 * hom 入职 拆单操作插件
 */
public final class OnbrdBreakOp extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(OnbrdBreakOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 校验单据状态是否已拆单
        args.addValidator(new OnbrdBreakUpStatusValidator());
        // 校验拆单数据准确性
        args.addValidator(new OnbrdBreakDataValidator());
        // 校验单据之间是否有排斥规则
        args.addValidator(new OnbrdBreakMutexValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        try {
            // 获取保存单据的数据
            DynamicObject[] dataEntities = args.getDataEntities();
            for (DynamicObject dataEntity : dataEntities) {
                DynamicObject breakupType = dataEntity.getDynamicObject("breakuptype");
                DynamicObject breakupReason = dataEntity.getDynamicObject("breakupreason");
                String breakupRemarks = dataEntity.getString("breakupremarks");
                // 获取入参信息
                String breakUpOnbrdBillIds = getOption().getVariableValue("breakUpOnbrdBillIds");
                List<Object> breakUpOnbrdBillIdsList = SerializationUtils.fromJsonString(breakUpOnbrdBillIds, List.class);
                // 拆单
                boolean result = IOnbrdBreakupAppService.getInstance()
                        .doSomethingsWithBreakup(breakUpOnbrdBillIdsList, breakupType, breakupReason, breakupRemarks,
                                null);
                // 构建返回给前端的数据
                Map<String, String> resultMap = new HashMap<>();
                // The boolean result is stored as the string "true" or "false" next to the
                // unparsed id string. Custom data is set on each pass, so after the loop it holds
                // the last entity's map.
                resultMap.put("result", String.valueOf(result));
                resultMap.put("breakUpOnbrdBillIds", breakUpOnbrdBillIds);
                // 设置返回结果
                this.getOperationResult().setCustomData(resultMap);
            }
        } catch (Exception exception) {
            LOG.error("OnbrdBreakOp save error", exception);
            // Wraps the error with the class name as the error code and the original message, and
            // keeps the cause; throwing ends the operation.
            throw new KDException(exception,
                    new ErrorCode(this.getClass().getName(), exception.getMessage()));
        }
    }

}
