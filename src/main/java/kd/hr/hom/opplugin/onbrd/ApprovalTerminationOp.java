/*
 * After a termination operation, passes the processed onboarding ids to the break-up application
 * service's break-up handling. Only the records whose enrollstatus equals the wait-onboard value are
 * passed; when there are none, the method returns and nothing further is done.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * @Description 终止操作
 **/
public final class ApprovalTerminationOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("candidate");
        // 人员状态
        fieldKeys.add("enrollstatus");
        // 处理状态
        fieldKeys.add("processstatus");
        fieldKeys.add("breakupdate");
        fieldKeys.add("breakuptype");
        fieldKeys.add("breakupreason");
        fieldKeys.add("breakupremarks");
        fieldKeys.add("ba_em_name");
        fieldKeys.add("resumeno");
        fieldKeys.add("ba_em_empnumber");
        fieldKeys.add("b_effectivedate");
        fieldKeys.add("billstatus");
        fieldKeys.add("onbrdtype");
        fieldKeys.add("datasource");
        fieldKeys.add("offernumber");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        List<Object> ids = Arrays.stream(dataEntities)
            .filter(dataEntity -> HRStringUtils.equals(dataEntity.getString("enrollstatus"), OnbrdStatusEnum.WAIT_ONBRD.getValue()))
            .map(dataEntity -> dataEntity.getLong("id"))
            .collect(Collectors.toList());
        if (ids.isEmpty()) {
            return;
        }
        IOnbrdBreakupAppService.getInstance().doSomethingsWithBreakup(ids,null, null, " ", null);
    }
}
