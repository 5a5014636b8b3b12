/*
 * Starts the onboarding process for a batch of onboarding bills. A validator admits only bills
 * whose enrollstatus is WAIT_START, and the prepare step loads every field of the hom_onbrdbilltpl
 * template. Before the transaction, ba_a_* assignment values are copied into the matching bb_a_*
 * fields unless the change type is "2". Inside the transaction, each bill moves to WAIT_ONBRD and
 * IN_PROCESS, gets a start time, and is filled in from the rule scheme supplied by
 * OnbrdStartUpProcessService (generating an employee number when needed) before the parent save
 * runs. After the transaction, the hom_onbrdinfo bill status is recomputed on a background pool,
 * while staff pre-occupation runs on the calling thread for the same ids.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.hr.hom.business.domain.service.impl.onbrd.OnbrdStartUpProcessService;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.EmployeeNoSchemeEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;
import kd.sdk.hr.hom.common.utils.RuleCodeUtils;

/**
 * The save behaviour comes from OnbrdBillSaveOp; each override here changes the bills around the
 * matching super call.
 */
public final class OnbrdStartUpProcessOp extends OnbrdBillSaveOp {

    private static final Log LOG = LogFactory.getLog(OnbrdStartUpProcessOp.class);
    /**
     * Shared by all instances; afterExecuteOperationTransaction hands its bill-status update to
     * this pool so the caller does not wait for the audit-flow checks.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("OnbrdStartUpProcessOp", 5, 1000);

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // Bills that are not in WAIT_START are reported as fatal errors before the transaction, so
        // starting the same bill twice is refused.
        addValidatorsEventArgs.addValidator(new OnbrdBillValidator());

    }

    /**
     * 校验操作
     */
    private static class OnbrdBillValidator extends HRDataBaseValidator {

        @Override
        public void validate() {
            // Base HR validation runs first; the status check below adds its errors to whatever
            // that records.
            super.validate();
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            for (ExtendedDataEntity entity : dataEntities) {
                DynamicObject onbrdBillInfo = entity.getDataEntity();
                String enrollStatus = onbrdBillInfo.getString("enrollstatus");
                // Any value other than WAIT_START fails, including an empty one; e.g. a bill
                // already moved to WAIT_ONBRD by an earlier start is rejected with the "status
                // already changed" message.
                if (!HRStringUtils.equals(OnbrdStatusEnum.WAIT_START.getValue(), enrollStatus)) {
                    LOG.info("The enrollStatus is not WAIT_START");
                    this.addFatalErrorMessage(entity,ResManager.loadKDString("流程状态已发生变更，不能重复执行操作；", "OnbrdStartUpProcessOp_0", "hr-hom-opplugin", new Object[0]));
                }
            }
        }
    }

    /**
     * 准备属性操作
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        // Every template field is added, so the ba_a_*, bb_a_*, ba_em_* and scheme fields read and
        // written by the later steps are present on the data entities.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        //获取入职模板所有字段
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    /**
     * 操作事务开始前的操作
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        // The parent preparation runs before the copy below, so this copy acts on the bill as the
        // parent left it.
        super.beforeExecuteOperationTransaction(args);

        DynamicObject[] dataEntities = args.getDataEntities();
        // An empty batch returns at once with nothing to copy.
        if (dataEntities.length == 0) {
            return;
        }
        for (DynamicObject dataEntity : dataEntities) {
            String baAChgType = dataEntity.getString("ba_a_chgtype");
            if (HRStringUtils.isNotEmpty(baAChgType)) {
                // For a non-empty change type other than "2", each non-null ba_a_ value overwrites
                // its bb_a_ counterpart, and a null source leaves the target unchanged. An empty
                // change type or "2" skips all of the copying.
                if (!"2".equals(baAChgType)) {
                    DynamicObject baAEmpGroupDy = dataEntity.getDynamicObject("ba_a_empgroup");
                    if (baAEmpGroupDy != null) {
                        dataEntity.set("bb_a_empgroup", baAEmpGroupDy);
                    }
                    DynamicObject baAOrgDy = dataEntity.getDynamicObject("ba_a_org");
                    if (baAOrgDy != null) {
                        dataEntity.set("bb_a_org", baAOrgDy);
                    }
                    DynamicObject baAManageAdminOrgDy = dataEntity.getDynamicObject("ba_a_manageadminorg");
                    if (baAManageAdminOrgDy != null) {
                        dataEntity.set("bb_a_manageadminorg", baAManageAdminOrgDy);
                        // The bo value is copied together with the admin org even when it is null,
                        // so the pair always comes from the same source.
                        dataEntity.set("bb_a_manageadminorgbo", dataEntity.getDynamicObject("ba_a_manageadminorgbo"));
                    }
                    DynamicObject baACountryDy = dataEntity.getDynamicObject("ba_a_country");
                    if (baACountryDy != null) {
                        dataEntity.set("bb_a_country", baACountryDy);
                    }
                }
            }
        }
    }

    /**
     * 操作事务开始时
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // The start time is taken before the rule lookup, so the logged cost includes the batch
        // lookup and the parent save.
        long startTime = System.currentTimeMillis();
        DynamicObject[] dataEntities = args.getDataEntities();
        // 获取规则方案设置的流程编号、员工工号和计薪年资
        Map<Long, Map<String, Object>> againMap = new OnbrdStartUpProcessService().batchGetRuleAgainOnbrdAdapter(dataEntities);
        for (DynamicObject data : dataEntities) {
            Object probationTime = data.get("probationtime");
            // A missing probation time is stored as 0 instead of null.
            if (probationTime == null) {
                data.set("probationtime", 0);
            }
            // These status and start-time changes apply to every bill, including bills with no
            // rule entry, because the continue comes after them.
            data.set("enrollstatus", OnbrdStatusEnum.WAIT_ONBRD.toString());
            data.set("processstatus", ProcessStatusEnum.IN_PROCESS.getValue());

            data.set("starttime", new Date());

            Map<String, Object> againRule = againMap.get(data.getLong("id"));
            // A missing or empty rule map skips the employee-number handling and the scheme
            // fill-in for this bill.
            if (CollectionUtils.isEmpty(againRule)) {
                continue;
            }
            // 员工工号为自动生成时的处理
            setNumberByEmployeenoscheme(data, againRule);

            // 字段为空时按规则方案补全
            HOMObjectUtils.setFieldValueIfEmpty(data, "employeenoscheme", againRule.get("number"));

            // setFieldValueIfEmpty writes only into empty fields, so values already on the bill
            // take precedence over the scheme, as with employeenoscheme above.
            HOMObjectUtils.setFieldValueIfEmpty(data, "serviceagescheme", againRule.get("service_age"));
            HOMObjectUtils.setFieldValueIfEmpty(data, "automaticinfo", againRule.get("automatic"));

        }
        // The parent save runs after the fields are set, so it persists the new statuses, start
        // time and numbers.
        super.beginOperationTransaction(args);
        LOG.info("OnbrdStartUpProcessOp-afterExecuteOperationTransaction end cost:{} ms", System.currentTimeMillis() - startTime);
    }



    /**
     * Sets ba_em_empnumber from the scheme's number rule. If the rule equals NEW_EMPLOYEE_NO and
     * both employeenoscheme and ba_em_empnumber are empty, a number is generated from the
     * hom_employeeno code rule. For any other rule value with an empty employeenoscheme, the
     * number is copied from bb_em_empnumber. A rule without a number key changes nothing. This
     * runs before employeenoscheme is filled from the same rule, so an empty scheme field here
     * means the bill had none of its own.
     */
    private void setNumberByEmployeenoscheme(DynamicObject data, Map<String, Object> againRule) {
        if (againRule.containsKey("number")) {
            if (againRule.get("number").equals(EmployeeNoSchemeEnum.NEW_EMPLOYEE_NO.getValue())) {
                if (HRStringUtils.isEmpty(data.getString("employeenoscheme")) && HRStringUtils.isEmpty(data.getString("ba_em_empnumber"))) {
                    // 重新生成员工工号
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hom_employeeno");
                    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("hom_onbrdbillbase");
                    // The code rule is evaluated on an empty hom_employeeno object whose onbrdbill
                    // is a bare base object carrying only the labor relation type, so that type is
                    // the only bill value the rule can see.
                    DynamicObject dy = serviceHelper.generateEmptyDynamicObject();
                    DynamicObject baseDy = baseServiceHelper.generateEmptyDynamicObject();
                    LOG.info("genCode==ba_e_laborreltype:{}", data.getLong("ba_e_laborreltype.id"));
                    baseDy.set("ba_e_laborreltype", data.get("ba_e_laborreltype"));
                    dy.set("onbrdbill", baseDy);
                    List<String> numberList = new ArrayList<>(1);
                    // Requests one code into numberList; if the list stays empty, the bill keeps
                    // its empty number.
                    RuleCodeUtils.codeRuleHandler(dy, numberList, 1, 1);
                    if (!numberList.isEmpty()) {
                        // 只取第一个值
                        String newNumber = numberList.get(0);
                        data.set("ba_em_empnumber", newNumber);
                    }
                }
            } else {
                if (HRStringUtils.isEmpty(data.getString("employeenoscheme"))) {
                    data.set("ba_em_empnumber", data.getString("bb_em_empnumber"));
                }
            }
        }
    }

    /**
     * 操作事务执行后
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        long startTime = System.currentTimeMillis();
        DynamicObject[] dataEntities = args.getDataEntities();
        // These ids are used both for the status reload and for the staff pre-occupation, which
        // runs synchronously while the background status update may still be pending.
        List<Long> ids = Arrays.stream(dataEntities)
                .map(dynamicObject -> dynamicObject.getLong("id"))
                .collect(Collectors.toList());
        // Only billstatus, billno and org of hom_onbrdinfo are read, on the calling thread, before
        // the rows are handed to the pool.
        DynamicObject[] dynamicObjects = HomCommonRepository.queryDynamicObjectByPks("hom_onbrdinfo", "billstatus,billno,org", ids.toArray(new Object[0]));
        // The trace id is captured here so the background log lines can be matched to this
        // request; the request context is passed to the pool with the task.
        String traceId = RequestContext.get().getTraceId();
        // 异步更新单据状态
        THREAD_POOL.execute(() -> {
            LOG.info("OnbrdStartUpProcessOp-afterExecuteOperationTransaction start traceId=={}", traceId);
            // 重新判断状态，有流程就是提交中，无流程就是审核通过
            for (DynamicObject data : dynamicObjects) {
                // A bill with an audit flow becomes SUBMIT, and one without becomes AUDIT_PASS;
                // the whole batch is saved in one call after the loop.
                boolean hasAuditFlow = IActivityDomainService.getInstance().isHasAuditFlow(data);
                data.set("billstatus", hasAuditFlow ? BillStatusEnum.SUBMIT.getCode() : BillStatusEnum.AUDIT_PASS.getCode());
            }
            HomCommonRepository.saveDynamicObjects("hom_onbrdinfo", dynamicObjects);
        }, RequestContext.get());

        // 预占编制服务
        IOnbrdConfirmAppService.getInstance().userStaffPreOccupy(ids);
        // The logged cost covers only the synchronous work, not the background status update.
        LOG.info("OnbrdStartUpProcessOp-afterExecuteOperationTransaction end traceId=={},cost:{} ms", traceId, System.currentTimeMillis() - startTime);
    }

}
