/*
 * Prepares onboarding bills that come from the quick-change data source and moves them straight
 * into the waiting-for-onboarding state. The operation first loads every field of the onboarding
 * template. While validators are added, it sets the statuses, the start time and a default
 * probation time, and it applies the re-onboarding rule that can produce an employee number. In
 * the transaction it fills the bills with candidate data by certificate number, then base,
 * certificate, contact and address information, and pushes re-onboarding bills to HCF. Both hooks
 * process the batch only when every bill is quick-change.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.hcf.ICandidateInfoApplicationService;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;
import kd.hr.hom.business.domain.service.impl.onbrd.OnbrdStartUpProcessService;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.EmployeeNoSchemeEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;
import kd.sdk.hr.hom.common.utils.RuleCodeUtils;
import kd.sdk.hr.hpfs.common.enums.InitDataSourceEnum;

/**
 * 入职快速确认初始化op
 *
 * 快速确认场景下入职状态直接是待入职状态
 */
public final class OnbrdQuickConfirmInitV2Op extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(OnbrdQuickConfirmInitV2Op.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        // Every field of hom_onbrdbilltpl is added, so any later get or set on a bill field finds
        // the property loaded without listing keys one by one.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @SuppressWarnings("AlibabaMethodTooLong")
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // A null or empty batch has nothing to prepare, so no status fields are touched.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // 快速确认才进行以下处理
        if (skip(dataEntities)) {
            //不是快速确认来源的不作处理
            return;
        }
        // 设置入职信息
        this.setOnbrdInfo(dataEntities);
    }

    @SuppressWarnings("AlibabaMethodTooLong")
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // In the transaction stage the candidate steps run in a fixed order. Filling by
        // certificate number comes first, so the later base-info, attachment and HCF syncs work on
        // bills that already have their candidate linked.
        DynamicObject[] dataEntities = e.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // 快速确认才进行以下处理
        if (skip(dataEntities)) {
            //不是快速确认来源的不作处理
            return;
        }
        // 根据证件号，同步候选人到入职单
        ICandidateInfoApplicationService.getInstance().fillByCertNumber(dataEntities);
        // 根据候选人信息表同步相关信息到入职单
        ICandidateInfoApplicationService.getInstance().syncCanBaseInfo(dataEntities);
        // 同步候选人证件、联系方式、地址信息
        this.syncCandidateAttInfo(dataEntities);
        // 重入职类型，同步候选人到HCF
        this.syncPersonV2CandidateForReOnbrd(dataEntities);
    }

    /**
     * Returns true as soon as any bill's initdatasource is not QUICK_CHANGE, and a null value also
     * counts as not matching. For example, in a batch of three bills where one has another source,
     * all three are skipped.
     */
    private boolean skip(DynamicObject[] dataEntities) {
        return Arrays.stream(dataEntities).anyMatch(d -> !InitDataSourceEnum.QUICK_CHANGE.getValue().equals(d.getString("initdatasource")));
    }

    private void setOnbrdInfo(DynamicObject[] dataEntities) {
        // The rule map is keyed by bill id. A bill with no entry receives null and keeps its
        // employee-number fields unchanged.
        Map<Long, Map<String, Object>> againMap = new OnbrdStartUpProcessService().batchGetRuleAgainOnbrdAdapter(dataEntities);
        for (DynamicObject dataEntity : dataEntities) {

            Object probationTime = dataEntity.get("probationtime");
            // A missing probation time defaults to 0, while an existing value, including 0, is
            // kept.
            if (probationTime == null) {
                dataEntity.set("probationtime", 0);
            }
            // The enrollment status is stored as the enum's toString text, whereas the other
            // status fields use getValue or getCode.
            dataEntity.set("enrollstatus", OnbrdStatusEnum.WAIT_ONBRD.toString());
            // 入职流程状态 || 处理中
            dataEntity.set("processstatus", ProcessStatusEnum.IN_PROCESS.getValue());
            // The start time is taken from the server clock at the moment this hook runs, so all
            // bills in one batch get nearly the same stamp.
            dataEntity.set("starttime", new Date());
            // 入职单状态
            dataEntity.set("billstatus", BillStatusEnum.AUDIT_PASS.getCode());
            applyAgainRule(dataEntity, againMap.get(dataEntity.getLong("id")));
        }
    }

    private void applyAgainRule(DynamicObject dataEntity, Map<String, Object> againRule) {
        if (CollectionUtils.isEmpty(againRule)) {
            return;
        }
        // The employee number is worked out before employeenoscheme is copied from the rule. This
        // lets the empty-scheme checks see the bill's own value; reversed, a rule-supplied scheme
        // would block both generating and copying the number.
        this.setNumberByEmployeenoScheme(dataEntity, againRule);
        // The rule's number, service_age and automatic entries go into the scheme, service-age and
        // automatic-info fields through setFieldValueIfEmpty.
        HOMObjectUtils.setFieldValueIfEmpty(dataEntity, "employeenoscheme", againRule.get("number"));
        HOMObjectUtils.setFieldValueIfEmpty(dataEntity, "serviceagescheme", againRule.get("service_age"));
        HOMObjectUtils.setFieldValueIfEmpty(dataEntity, "automaticinfo", againRule.get("automatic"));
    }

    private void setNumberByEmployeenoScheme(DynamicObject dataEntity, Map<String, Object> againRule) {
        // Without a number entry the rule says nothing about the employee number, so both number
        // fields stay as they are.
        if (!againRule.containsKey("number")) {
            return;
        }
        // 新工号
        if (againRule.get("number").equals(EmployeeNoSchemeEnum.NEW_EMPLOYEE_NO.getValue())) {
            // A number is generated only when the bill has neither its own scheme nor an employee
            // number already.
            if (HRStringUtils.isEmpty(dataEntity.getString("employeenoscheme"))
                    && HRStringUtils.isEmpty(dataEntity.getString("ba_em_empnumber"))) {
                // 生成工号
                HRBaseServiceHelper employeenoServiceHelper = new HRBaseServiceHelper("hom_employeeno");
                // The coding rule runs on a new hom_employeeno object. Its onbrdbill is a blank
                // base bill whose only copied field is the labor relation type, so that value is
                // the only bill data the rule can read.
                HRBaseServiceHelper onbrdServiceHelper = new HRBaseServiceHelper("hom_onbrdbillbase");
                DynamicObject employeenoDy = employeenoServiceHelper.generateEmptyDynamicObject();
                DynamicObject onbrdDy = onbrdServiceHelper.generateEmptyDynamicObject();
                LOG.info("genCode==ba_e_laborreltype:{}", dataEntity.getLong("ba_e_laborreltype.id"));

                onbrdDy.set("ba_e_laborreltype", dataEntity.get("ba_e_laborreltype"));
                employeenoDy.set("onbrdbill", onbrdDy);
                List<String> numberList = new ArrayList<>(1);
                // One code is requested into numberList. If the rule yields none, the list stays
                // empty and ba_em_empnumber keeps its current value.
                RuleCodeUtils.codeRuleHandler(employeenoDy, numberList, 1, 1);
                if (!numberList.isEmpty()) {
                    String newNumber = numberList.get(0);
                    dataEntity.set("ba_em_empnumber", newNumber);
                }
            }
        } else {
            // For any other scheme, an empty employeenoscheme means the previous employee number
            // in bb_em_empnumber is reused as the new number.
            if (HRStringUtils.isEmpty(dataEntity.getString("employeenoscheme"))) {
                dataEntity.set("ba_em_empnumber",
                        dataEntity.getString("bb_em_empnumber"));
            }
        }
    }

    private void syncCandidateAttInfo(DynamicObject[] dataEntities) {
        // Certificates, contacts and addresses are synced through separate service calls, each on
        // the whole batch.
        ICandidateInfoApplicationService.getInstance().synCanCertificate(dataEntities);
        ICandidateInfoApplicationService.getInstance().syncCanContactInfo(dataEntities);
        ICandidateInfoApplicationService.getInstance().syncCanAddressInfo(dataEntities);
    }

    private void syncPersonV2CandidateForReOnbrd(DynamicObject[] dataEntities) {
        for (DynamicObject bill : dataEntities) {

            // 重新入职场景
            if (ViewTypeEnum.AGAIN.getCode().equalsIgnoreCase(bill.getString("viewtype"))) {
                try {
                    IHomToHcfAppService.getInstance().syncPersonV2CandidateWithoutSaveBill(bill);
                    // issyntohcf is set only after the sync call returns without an exception.
                    bill.set("issyntohcf", true);
                } catch (Exception ex) {
                    // A failure is logged with the bill id and swallowed. The loop goes on to the
                    // next bill, and the failed bill keeps its previous issyntohcf value.
                    LOG.error("syncPerson2CandidateForReOnbrd error, billId:{}", bill.getLong("id"), ex);

                }
            }
        }
    }

}
