/*
 * Runs the transaction stage of the quick-change onboarding operation, and acts only when every
 * bill comes from the quick-change data source. For each bill it sets the sync status from the
 * effective date. It then copies the job, job scheme, sequence, family and class from the chosen
 * position, and fills the job-scheme organisation from the position's organisation when a grade or
 * level is set. Finally, it sends the employee ids of re-onboarding bills to the hdm registration
 * service in one call. All templates' fields are loaded beforehand so these reads and writes find
 * their properties.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.haos.business.repository.AdminOrgHrRepository;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;
import kd.sdk.hr.hpfs.common.enums.InitDataSourceEnum;

/**
 * 入职快速变更op v2
 */
public final class OnbrdQuickConfirmV2Op extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(OnbrdQuickConfirmV2Op.class);


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        // Loads every template field, because the steps below read and write many bill and
        // position paths.
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @SuppressWarnings("AlibabaMethodTooLong")
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // 快速变更才进行以下处理
        if (skip(dataEntities)) {
            //不是快速变更来源的不作处理
            return;
        }
        for (DynamicObject dataEntity : dataEntities) {
            // The effective date decides the sync status. A date of today or earlier gives
            // SYNCH_DOING, and a date after now gives SYNCH_WAIT.
            Date effectDate = dataEntity.getDate("b_effectivedate");
            //生效日期不晚于当前时间时同步状态为同步中，否则为待同步
            dataEntity.set("synchstatus", HRDateTimeUtils.isBeforeOrEqualNow(effectDate) ? SynchStatusEnum.SYNCH_DOING.getValue() : SynchStatusEnum.SYNCH_WAIT.getValue());
        }
        //取岗位的职位、职位体系、职位序列、职位族、职位类
        this.batchResetByAPositionVid(dataEntities);
        //设置职位所属组织
        this.setAJobScmOrg(dataEntities);
        //更新重新入职员工的入转调离状态
        this.setEmpRegStatus(dataEntities);
    }

    private void setAJobScmOrg(DynamicObject[] dataEntities) {
        for (DynamicObject bill : dataEntities) {
            long jobScmOrgId = bill.getLong("ajobscmorg.id");
            DynamicObject ajobLevel = bill.getDynamicObject("ajoblevel");
            DynamicObject ajobGrade = bill.getDynamicObject("ajobgrade");
            // The organisation is filled only when ajobscmorg is found empty and the bill has a
            // job grade or a job level. A bill with neither is left unchanged.
            if (HOMObjectUtils.isEmptyWithDynamicObjectField(jobScmOrgId) && (!HRObjectUtils.isEmpty(ajobGrade) || !HRObjectUtils.isEmpty(ajobLevel))) {
                DynamicObject positionDy = bill.getDynamicObject("ba_po_position");
                if (Objects.nonNull(positionDy)) {
                    long orgBoId = positionDy.getLong("org.id");
                    // The position's org id is resolved to its current version through
                    // AdminOrgHrRepository, which loads only the id field.
                    DynamicObject adminOrgDy = AdminOrgHrRepository.getInstance().getCurVIdByBoId(orgBoId,"id");
                    bill.set("ajobscmorg", adminOrgDy);
                }
            }
        }
    }

    /**
     * 取岗位的职位、职位体系、职位序列、职位族、职位类
     */
    private void batchResetByAPositionVid(DynamicObject[] dataEntities) {
        for (DynamicObject bill : dataEntities) {
            // A bill without a position is left unchanged, so its existing job fields survive.
            DynamicObject baPoPosition = bill.getDynamicObject("ba_po_position");
            if (baPoPosition != null) {
                DynamicObject jobDy = baPoPosition.getDynamicObject("job");
                // ba_po_job always follows the position's job, including becoming null when the
                // position has none.
                bill.set("ba_po_job", jobDy);
                if (null != jobDy) {
                    Map<String, Object> jobInfoMap = IBaseDataDomainService.getInstance().getJobLevelGradeRangeInfoByJobId(jobDy.getLong("id"));

                    bill.set("ajobscm", baPoPosition.getLong("jobscm.id"));
                    // When no job info map comes back, the scheme is still set, but the sequence,
                    // family and class keep their earlier values.
                    if (null != jobInfoMap) {
                        bill.set("jobseq", jobInfoMap.get("jobseq"));
                        bill.set("jobfamily", jobInfoMap.get("jobfamily"));
                        bill.set("jobclass", jobInfoMap.get("jobclass"));
                    }
                }
                else {
                    // A position without a job clears the job scheme, sequence, family and class,
                    // so no stale job data stays on the bill.
                    bill.set("ajobscm", null);
                    bill.set("jobseq", null);
                    bill.set("jobfamily", null);
                    bill.set("jobclass", null);
                }
            }
        }
    }


    private void setEmpRegStatus(DynamicObject[] dataEntities) {
        // The view type is matched case-sensitively here. The employee ids are taken from
        // bb_em_tid.id without removing duplicates.
        List<Long> empIdList = Arrays.stream(dataEntities)
                .filter(dataEntity -> ViewTypeEnum.AGAIN.getCode().equals(dataEntity.getString("viewtype")))
                .map(dataEntity -> dataEntity.getLong("bb_em_tid.id")).collect(Collectors.toList());
        try {
            // 更新重新入职员工的入转调离状态
            if (HRCollUtil.isNotEmpty(empIdList)) {
                // The whole list is sent as a single argument to the hdm IRegProbationService
                // setEmpRegStatus method. Any exception is logged and swallowed, so the operation
                // still completes.
                HRMServiceHelper.invokeHRService("hdm", "IRegProbationService", "setEmpRegStatus", new Object[]{empIdList});
            }
        } catch (Exception e) {
            LOG.error("OnbrdQuickConfirmV2Op update Emp RegStatus fail:", e);
        }
    }

    private boolean skip(DynamicObject[] dataEntities) {
        // Same rule as the other quick-change check: any bill with a different or null
        // initdatasource skips the whole batch.
        return Arrays.stream(dataEntities).anyMatch(d -> !InitDataSourceEnum.QUICK_CHANGE.getValue().equals(d.getString("initdatasource")));
    }


}
