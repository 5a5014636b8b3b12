/*
 * After a termination operation, passes the processed onboarding ids to the break-up application
 * service's break-up handling. This happens only when the first record's enrollstatus equals the
 * wait-onboard value; otherwise the method returns and nothing further is done.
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
            .map(dataEntity -> dataEntity.getLong("id"))
            .collect(Collectors.toList());
        // Only the first entity's status is tested, and the result decides for the whole batch.
        // When it is wait-onboard, every id, including those of records in other states, goes to
        // the break-up service.
        String enrollStatus = dataEntities[0].getString("enrollstatus");
        if (!HRStringUtils.equals(enrollStatus, OnbrdStatusEnum.WAIT_ONBRD.getValue())) {
            return;
        }
        IOnbrdBreakupAppService.getInstance().doSomethingsWithBreakup(ids,null, null, " ", null);
    }
}
