/*
 * Marks onboarding records as not passing audit: billstatus becomes audit-not-passed, enrollstatus
 * becomes break-up and breakupdate the current time. All of this runs after the operation
 * transaction. The records are first saved to hom_onbrdinfo, and then the staffing pre-occupation
 * held under these onboarding ids is aborted through the staff use service.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * @Description 审核不通过操作
 **/
public final class ApprovalAuditNotPassOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        fieldKeys.add("enrollstatus");
        fieldKeys.add("breakupdate");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {
        DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities){
            dataEntity.set("billstatus", BillStatusEnum.AUDIT_NO_PASS.getCode());
            dataEntity.set("enrollstatus", OnbrdStatusEnum.BREAK_UP.getValue());
            // Each entity gets its own new Date(), taken when the loop reaches it, as its break-up
            // date.
            dataEntity.set("breakupdate", new Date());
        }
        // 保存核定信息
        HomCommonRepository.saveDynamicObjects("hom_onbrdinfo", dataEntities);

        // 作废入职人员的编制预占
        List<Long> ids = Arrays.stream(dataEntities)
            .map(dy -> dy.getLong("id"))
            .collect(Collectors.toList());
        IStaffUseService.getInstance().onbrdStaffAbortOccupy(ids);

    }
}
