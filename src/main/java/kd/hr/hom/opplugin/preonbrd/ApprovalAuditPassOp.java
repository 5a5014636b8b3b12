/*
 * When a pre-onboarding bill passes audit, turns each of its entry rows into a new onboarding
 * record. For each row, the org, company and position references are first moved to their version
 * at the row's effective date. Fields are then copied, defaults and job data filled in, a direct
 * leader resolved, and a candidate with contact and certificate rows created. After that, each
 * record is marked routine or re-entry, numbered and saved, and each entry row gets a link to its
 * record before the bill itself is saved. Re-entry rules and candidate sync run on a pool thread.
 * When the config switch is on, the records are also started up and their activity plans are sent
 * on a second pool thread.
 */
package kd.hr.hom.opplugin.preonbrd;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.common.ReentryRuleService;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;
import kd.hr.hom.business.application.service.hpfs.IPersonFileIntegrateService;
import kd.hr.hom.business.application.service.hrpi.IHomToHrpiAppService;
import kd.hr.hom.business.application.service.impl.hpfs.helper.DirectLeaderHelper;
import kd.hr.hom.business.application.service.onbrd.OnbrdAgainRuleUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;
import kd.hr.hom.business.domain.service.common.IHomConfigService;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.business.domain.service.impl.hcf.HcfDataDomainService;
import kd.hr.hom.business.domain.service.impl.onbrd.OnbrdInfoInitService;
import kd.hr.hom.business.domain.service.impl.onbrd.OnbrdStartUpProcessService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdInfoInitService;
import kd.hr.hom.common.constant.HcfCanCreConstants;
import kd.hr.hom.common.entity.IDCardInfo;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.hr.hom.common.util.IDCardUtils;
import kd.hrmp.hrpi.business.infrastructure.utils.LunarcalendarUtil;
import kd.sdk.hr.common.plugin.perm.service.BizMserviceInvokeService;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;
import kd.sdk.hr.hpfs.utils.ChgUtils;

/**
 * Audit-pass operation plugin; all work happens after the operation transaction, one bill at a
 * time.
 */
public final class ApprovalAuditPassOp extends AbstractApprovalAuditOp {

	/**
	 * Pool for the post-save rule evaluation and candidate sync in approveAduitpass.
	 */
	private static final ThreadPool THREAD_POOL1 = ThreadPools.newCachedThreadPool("ApprovalAuditPassOp", 5, 1000);
	private static final Log LOG = LogFactory.getLog(ApprovalAuditingOp.class);
	/**
	 * Pool for sending activity plan ids after startUpOnbrdList has started records up.
	 */
	private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("PreBatchOnbrdApprovalAuditPassOp", 5, 1000);
	/**
	 * Operation number invoked on hom_personwaitstart when startup is enabled.
	 */
	private static final String STARTUP_SAVE = "startupsave";
	/**
	 * Entry collection key; each row of it yields exactly one onboarding record.
	 */
	private static final String ENTRY_ENTITY = "entryentity";

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		List<String> fieldKeys = args.getFieldKeys();
		// Makes the entry rows and their onbrd link part of the loaded data for this operation.
		fieldKeys.add(ENTRY_ENTITY);
		fieldKeys.add("onbrd");
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		LOG.info("afterExecuteOperationTransaction");
		DynamicObject[] dataEntities = args.getDataEntities();
		// Reloads the audited bills by id, so every change made to them below is written by the
		// single save after the loop.
		DynamicObject[] dynamicObjects = HomCommonRepository.queryDynamicObjectByPks(
				"hom_preonbrdbasebill",
				"",
				Arrays.stream(dataEntities).map(dy -> dy.getLong("id")).toArray());
		for (DynamicObject dynamicObject : dynamicObjects) {
			approveAduitpass(dynamicObject);
		}
		// Persists the entry rows' new onbrd links on all bills at once; the onboarding records
		// were already saved inside approveAduitpass.
		HomCommonRepository.saveDynamicObjects("hom_preonbrdbasebill", dynamicObjects);
	}

	/**
	 * 生成入职信息卡片，并关联之
	 *
	 * @param preOnbrd 预入职卡片
	 */
	private void approveAduitpass(DynamicObject preOnbrd) {
		// Runs before the entries are read, so anything it changes on the bill is visible to the
		// steps below.
		auditNodeAllComplete(preOnbrd);
		DynamicObjectCollection dynamicObjectCollection = preOnbrd.getDynamicObjectCollection(ENTRY_ENTITY);
		// 时间切片取值生成版本
		setVidByDate(dynamicObjectCollection);
		HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hom_onbrdinfo");
		// The capacity is only an initial size; the lists grow with the entry count.
		List<DynamicObject> onbrdList = Lists.newArrayListWithCapacity(3);
		List<Long> onboardIds = Lists.newArrayListWithCapacity(3);
		// Ids are drawn in one batch, one per row, so that id i belongs to row i. The ids are
		// known before saving, which lets buildOnbrdInfo look up the HR org by id and lets each
		// row store its link.
		long[] onbrdIds = ORM.create().genLongIds("hom_onbrdinfo", dynamicObjectCollection.size());
		for (int i = 0; i < dynamicObjectCollection.size(); i++) {
			DynamicObject preOnbrdEntry = dynamicObjectCollection.get(i);
			long id = preOnbrdEntry.getLong("id");
			DynamicObject onbrdInfo = hrBaseServiceHelper.generateEmptyDynamicObject();
			// Metadata defaults go in first, so every value set afterwards overrides them.
			setOnbrdInfoDefValue(onbrdInfo);
			onbrdInfo.set("preentryonbrd", id);
			onbrdInfo.set("preonbrd", preOnbrd.getLong("id"));
			long onbrdId = onbrdIds[i];
			onbrdInfo.set("id", onbrdId);
			// Copies the entry's ajobscm id only when it is not empty.
			HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdInfo, "ajobscm", preOnbrdEntry.getLong("ajobscm.id"));
			// 生成和设置具体的入职信息卡片
			buildOnbrdInfo(preOnbrdEntry, onbrdInfo, preOnbrd);
			onbrdList.add(onbrdInfo);
			onboardIds.add(onbrdId);
			// Back link from the entry row to its new record; it is stored when
			// afterExecuteOperationTransaction saves the bill.
			preOnbrdEntry.set("onbrd", onbrdId);
		}
		//设置预入职单
		preOnbrd.set(ENTRY_ENTITY, dynamicObjectCollection);
		// 设置入职类型（常规、再入）
		setOnbrdViewType(onbrdList);

		// Also depends on ba_po_job having been copied. It may overwrite the job scheme values
		// copied earlier.
		setJobInfoScm(onbrdList);

		for (DynamicObject onbrdInfo : onbrdList) {
			// The number is generated last, from the fully filled record, with a new service
			// instance for each record.
			onbrdInfo.set("billno", new OnbrdInfoInitService().getNumberByCodeRule("hom_onbrdbillbase", "", onbrdInfo));
		}
		// Records are saved before the async work, so the thread below works on records that
		// already exist.
		HomCommonRepository.saveDynamicObjects("hom_onbrdinfo", onbrdList.toArray(new DynamicObject[0]));
		// Runs on THREAD_POOL1 with the caller's RequestContext. A failure there does not affect
		// the records saved above.
		THREAD_POOL1.execute(() -> {
			LOG.info("###ApprovalAuditPassOp.sendOnbrdActivityPlanIdToWorkflow Start to syncCandidateInfo");
			for (DynamicObject item : onbrdList) {
				Map<String, Object> inputParams = ReentryRuleService.getInstance().getInputParams(item);
				// Only the first rule result is used. Sync happens only when that result carries
				// an automatic value, which is first set on the record.
				List<Map<String, Object>> ruleResult = OnbrdAgainRuleUtils.getRuleResult(inputParams, RuleEngineSceneNumberEnum.HOMSCE_REBOARD_SUCCEED.getSceneNumber(), item);
				if (!CollectionUtils.isEmpty(ruleResult)) {
					Map<String, Object> rule = ruleResult.get(0);
					Object autoObj = rule.get("automatic");
					if (autoObj != null) {
						item.set("automaticinfo", autoObj);
						// 同步候选人信息
						IHomToHcfAppService.getInstance().syncPerson2CandidateInfo(item);
					}
				}
			}
			LOG.info("###ApprovalAuditPassOp.sendOnbrdActivityPlanIdToWorkflow syncCandidateInfo success");
		}, RequestContext.get());

		String confVal = ServiceFactory
				.getService(IHomConfigService.class).getConfVal("pre.onboard.isstartup", "false");
		// parseBoolean treats anything other than a case-insensitive "true", including the default
		// "false", as off.
		if (Boolean.parseBoolean(confVal)) {
			startUpOnbrdList(onboardIds.toArray(new Long[0]));
		}
	}

	/**
	 * 为行政组织、公司、岗位的版本字段取对应的时间切片的值
	 *
	 * @param dynamicObjectCollection 预入职分录
	 */
	private void setVidByDate(DynamicObjectCollection dynamicObjectCollection) {
		// 当前日期
		Date curDate = HRDateTimeUtils.curDate();
		// 记录需要查询的日期
		Map<Long, Set<Date>> orgBoIdDateMap = new HashMap<>(16);
		// Admin org and company boids share orgBoIdDateMap because both are resolved by the same
		// admin-org query; positions use their own map.
		Map<Long, Set<Date>> positionBoIdDateMap = new HashMap<>(16);
		for (DynamicObject dy : dynamicObjectCollection) {
			Date effectDate = dy.getDate("b_effectivedate");
			// A missing effective date falls back to today. The same rule is repeated in the
			// second pass so that each lookup uses the date that was queried.
			Date queryDate = effectDate == null ? curDate : effectDate;
			long adminOrgBoId = dy.getLong("aadminorg.boid");
			// A zero boid means the field is empty; it is not queried, and the field keeps its
			// current value.
			if (adminOrgBoId != 0) {
				if (!orgBoIdDateMap.containsKey(adminOrgBoId)) {
					orgBoIdDateMap.put(adminOrgBoId, new HashSet<>(16));
				}
				orgBoIdDateMap.get(adminOrgBoId).add(queryDate);
			}
			long companyBoId = dy.getLong("acompany.boid");
			if (companyBoId != 0) {
				if (!orgBoIdDateMap.containsKey(companyBoId)) {
					orgBoIdDateMap.put(companyBoId, new HashSet<>(16));
				}
				orgBoIdDateMap.get(companyBoId).add(queryDate);
			}
			long positionBoId = dy.getLong("aposition.boid");
			if (positionBoId != 0) {
				if (!positionBoIdDateMap.containsKey(positionBoId)) {
					positionBoIdDateMap.put(positionBoId, new HashSet<>(16));
				}
				positionBoIdDateMap.get(positionBoId).add(queryDate);
			}
		}
		Map<Long, Map<String, DynamicObject>> orgHisMap = BizMserviceInvokeService.getInstance().queryAdminOrgDetailInfoByBoIdToMap(orgBoIdDateMap, null);
		Map<Long, Map<String, DynamicObject>> positionHisMap = BizMserviceInvokeService.getInstance().queryPositionHisWithBoIdDateMap(positionBoIdDateMap, null);
		for (DynamicObject dy : dynamicObjectCollection) {
			Date effectDate = dy.getDate("b_effectivedate");
			Date queryDate = effectDate == null ? curDate : effectDate;
			// Replaces each field's value with the historical version found for its boid at
			// queryDate.
			ChgUtils.setFieldVersionDy(dy, Sets.newHashSet("aadminorg", "acompany"), orgHisMap, queryDate);
			ChgUtils.setFieldVersionDy(dy, Sets.newHashSet("aposition"), positionHisMap, queryDate);
		}
	}

	/**
	 * Copies the declared default of every field property that has a non-null default into the new
	 * record; other property kinds are ignored.
	 */
	private void setOnbrdInfoDefValue(DynamicObject onbrdInfo) {
		DataEntityPropertyCollection properties = EntityMetadataCache
				.getDataEntityType("hom_onbrdinfo").getProperties();
		for (IDataEntityProperty property : properties) {
			if (property instanceof FieldProp) {
				FieldProp fieldProp = (FieldProp) property;
				if (null != fieldProp.getDefValue()) {
					onbrdInfo.set(property.getName(), fieldProp.getDefValue());
				}
			}
		}
	}

	/**
	 * 填充入职单岗位在职务职位的级别和职等.
	 *
	 * @param onbrdInfoList 入职单列表
	 */
	private void setJobInfoScm(List<DynamicObject> onbrdInfoList) {
		// Gathers each record's job id so that level and grade data come from one batched call.
		List<Long> jobIds = onbrdInfoList.stream()
				.map(onbrdInfo -> HOMObjectUtils.getDynamicObjectFieldId(onbrdInfo, "ba_po_job"))
				.collect(Collectors.toList());

		//根据jobIds批量获取岗位的职级/职等维度数据
		Map<Long, Map<String, Object>> jobRelationInfoMap = IBaseDataDomainService.getInstance().getJobLevelGradeRangeInfoByJobIds(jobIds);
		// An empty result leaves every record as built.
		if (CollectionUtils.isEmpty(jobRelationInfoMap)) {
			return;
		}

		for (DynamicObject onbrdBill : onbrdInfoList) {
			//判断是否有岗位信息
			Long jobId = HOMObjectUtils.getDynamicObjectFieldId(onbrdBill, "ba_po_job");
			Map<String, Object> jobRelationInfo = jobRelationInfoMap.get(jobId);
			// Records whose job has no relation info are left unchanged.
			if (CollectionUtils.isEmpty(jobRelationInfo)) {
				continue;
			}
			HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill,"jobseq",jobRelationInfo.get("jobseq"));
			HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill,"jobfamily",jobRelationInfo.get("jobfamily"));
			HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill,"jobclass",jobRelationInfo.get("jobclass"));

			DynamicObject pos = onbrdBill.getDynamicObject("ba_po_position");
			DynamicObject job = onbrdBill.getDynamicObject("ba_po_job");
			// Scheme, org, level and grade are filled only when the record has a job but no
			// position.
			if(Objects.isNull(pos)&&Objects.nonNull(job)) {
				//数据赋值
				HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill, "ajobscmorg", jobRelationInfo.get("createOrg"));
				HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill, "joblevelscm", jobRelationInfo.get("joblevelScmid"));
				HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill, "jobgradescm", jobRelationInfo.get("jobgradeScmid"));
				List<DynamicObject> jobLevelInfos = (List<DynamicObject>) jobRelationInfo.get("joblevelRanges");
				List<DynamicObject> jobGradeInfos = (List<DynamicObject>) jobRelationInfo.get("jobgradeRanges");
				// A level or grade is set only when the range has exactly one entry. A range of
				// two or more is ambiguous and leaves ajoblevel or ajobgrade untouched.
				if (jobLevelInfos != null && jobLevelInfos.size() == 1) {
					HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill,"ajoblevel",jobLevelInfos.get(0));
				}
				if (jobGradeInfos != null && jobGradeInfos.size() == 1) {
					HOMObjectUtils.setDesDyValueIfNotEmpty(onbrdBill,"ajobgrade",jobGradeInfos.get(0));
				}
			}
		}
	}

	/**
	 * Key is the onboarding record field and value is the hcf_cancontactinfo field it is written
	 * to.
	 */
	private static final Map<String, String> hcfContactinfoFieldMap = ImmutableMap.<String, String>builder()
			.put("phone", "phone")
			.put("peremail", "peremail")
			.build();

	/**
	 * Maps record fields to hcf_cancre fields, for example certificatetype to credentialstype.
	 */
	private static final Map<String, String> hcfCretificateFieldMap = ImmutableMap.<String, String>builder()
			.put("certificatetype", "credentialstype")
			.put("certificatenumber", "number")
			.build();

	/**
	 * 候选人关联的附属数据实体：实体名称，字段名称映射
	 */
	private static final Map<String, Map<String, String>> HCF_ENTITY_FIELD_MAP = ImmutableMap.<String, Map<String, String>>builder()
			.put("hcf_cancontactinfo", hcfContactinfoFieldMap)
			.put("hcf_cancre", hcfCretificateFieldMap)
			.build();


	/**
	 * 将preOnbrdEntry的对应字段的值赋给onbrdInfo相应的字段，并创建候选人
	 */
	private void buildOnbrdInfo(DynamicObject preOnbrdEntry, DynamicObject onbrdInfo, DynamicObject preOnbrd) {
		// Fixed status and audit values for every new record; creator and modifier are the current
		// user.
		onbrdInfo.set("billstatus", "A");
		onbrdInfo.set("enrollstatus", OnbrdStatusEnum.WAIT_START.getValue());
		onbrdInfo.set("org", preOnbrd.get("org"));
		onbrdInfo.set("creator", RequestContext.get().getCurrUserId());
		onbrdInfo.set("modifier", RequestContext.get().getCurrUserId());
		onbrdInfo.set("createtime", new Date());
		onbrdInfo.set("modifytime", new Date());
		onbrdInfo.set("datasource", 4);
		onbrdInfo.set("synchstatus", SynchStatusEnum.SYNCH_WAIT.getValue());

		// Trims every language value of the entry's name in place, so the ba_em_name copied below
		// has no surrounding spaces.
		if(!HRObjectUtils.isEmpty(preOnbrdEntry.getLocaleString("name"))){
			ILocaleString localeString = preOnbrdEntry.getLocaleString("name");
			for (Map.Entry<String, String> stringStringEntry : localeString.entrySet()) {
				localeString.setItem(stringStringEntry.getKey(),stringStringEntry.getValue().trim());
			}
		}

		// Copy order matters only where a target field is set twice; setValue skips, with a
		// warning, any target field the record lacks.
		setValue("pbillno", "candidatenumber", preOnbrdEntry, onbrdInfo);
		setValue("aadminorg", "ba_po_adminorg", preOnbrdEntry, onbrdInfo);
		setValue("aadminorgbo", "ba_po_adminorgbo", preOnbrdEntry, onbrdInfo);
		setValue("name", "ba_em_name", preOnbrdEntry, onbrdInfo);
		setValue("gender", "gender", preOnbrdEntry, onbrdInfo);
		setValue("certificatetype", "certificatetype", preOnbrdEntry, onbrdInfo);
		setValue("certificatenumber", "certificatenumber", preOnbrdEntry, onbrdInfo);
		setValue("phone", "phone", preOnbrdEntry, onbrdInfo);
		setValue("peremail", "peremail", preOnbrdEntry, onbrdInfo);
		setValue("nationality", "nationality", preOnbrdEntry, onbrdInfo);
		setValue("employeeno", "ba_em_empnumber", preOnbrdEntry, onbrdInfo);
		setValue("enterprise", "ba_e_enterprise", preOnbrdEntry, onbrdInfo);

		setValue("acompany", "acompany", preOnbrdEntry, onbrdInfo);
		setValue("acompanybo", "acompanybo", preOnbrdEntry, onbrdInfo);

		setValue("baselocation", "ba_po_workplace", preOnbrdEntry, onbrdInfo);
		setValue("contractlocation", "ba_po_ctrworkplace", preOnbrdEntry, onbrdInfo);
		setValue("workcalendar", "workcalendar", preOnbrdEntry, onbrdInfo);
		setValue("ajob", "ba_po_job", preOnbrdEntry, onbrdInfo);
		setValue("aposition", "ba_po_position", preOnbrdEntry, onbrdInfo);
		setValue("apositionbo", "ba_po_positionbo", preOnbrdEntry, onbrdInfo);
		setValue("jobgradescm", "jobgradescm", preOnbrdEntry, onbrdInfo);
		setValue("jobgrade", "ajobgrade", preOnbrdEntry, onbrdInfo);
		setValue("joblevel", "ajoblevel", preOnbrdEntry, onbrdInfo);
		setValue("onbrdtype", "onbrdtype", preOnbrdEntry, onbrdInfo);
		setValue("paffaction", "affaction", preOnbrdEntry, onbrdInfo);
		setValue("plaborreltype", "ba_e_laborreltype", preOnbrdEntry, onbrdInfo);
		setValue("plaborrelstatus", "ba_e_laborrelstatus", preOnbrdEntry, onbrdInfo);
		setValue("pposstatus", "ba_po_posstatus", preOnbrdEntry, onbrdInfo);
		setValue("onbrdtcity", "onbrdtcity", preOnbrdEntry, onbrdInfo);
		setValue("country", "ba_a_country", preOnbrdEntry, onbrdInfo);
		setValue("empgroup", "ba_a_empgroup", preOnbrdEntry, onbrdInfo);
		setValue("b_effectivedate", "b_effectivedate", preOnbrdEntry, onbrdInfo);
		setValue("validuntil", "validuntil", preOnbrdEntry, onbrdInfo);
		setValue("handler", "handler", preOnbrdEntry, onbrdInfo);
		setValue("isprobation", "isprobation", preOnbrdEntry, onbrdInfo);
		setValue("probationtime", "probationtime", preOnbrdEntry, onbrdInfo);
		setValue("perprobationtime", "perprobationtime", preOnbrdEntry, onbrdInfo);
		setValue("ppostype", "ba_po_postype", preOnbrdEntry, onbrdInfo);
		setValue("recruittype", "recruittype", preOnbrdEntry, onbrdInfo);
		setValue("recruitsource", "recruitsource", preOnbrdEntry, onbrdInfo);
		setValue("resumeno", "resumeno", preOnbrdEntry, onbrdInfo);
		setValue("offernumber", "offernumber", preOnbrdEntry, onbrdInfo);
		// The teacher field holds several base data references, so it is rebuilt row by row rather
		// than assigned directly.
		setMulBaseDataValue("teacher", "teacher", preOnbrdEntry, onbrdInfo);
		setValue("joblevelscm", "joblevelscm", preOnbrdEntry, onbrdInfo);

		// Overrides the copied value when the entry has no perprobationtime.
		if (HRObjectUtils.isEmpty(preOnbrdEntry.getString("perprobationtime"))) {
			onbrdInfo.set("perprobationtime", "4");
		}
		IOnbrdInfoInitService onbrdInfoInitService = new OnbrdInfoInitService();
		// Needs the record id set in approveAduitpass, because the result is keyed by that id and
		// read at the ba_a_org line below.
		Map<Long, DynamicObject> HRBuOrgMap = onbrdInfoInitService.getHRBuOrgMap(new DynamicObject[]{onbrdInfo});
		if (HRObjectUtils.isEmpty(onbrdInfo.get("org"))) {
			onbrdInfo.set("org", preOnbrd.get("org"));
		}
		// An empty job scheme org falls back to the bill's org.
		if (HRObjectUtils.isEmpty(onbrdInfo.get("ajobscmorg"))) {
			onbrdInfo.set("ajobscmorg", preOnbrd.get("org"));
		}
		Long onbrdBillId = onbrdInfo.getLong("id");
		onbrdInfo.set("ba_a_org", HRBuOrgMap.get(onbrdBillId));
		// The managing admin org is taken from the admin org just copied.
		onbrdInfo.set("ba_a_manageadminorg", onbrdInfo.get("ba_po_adminorg"));//主管行政组织
		// Runs after the org and position fields are copied, because the leader rule parameters
		// are built from this record.
		setDirectLeader(onbrdInfo);

		// Comes last because the candidate is built from the copied name and candidate number.
		createCandidate(preOnbrdEntry, onbrdInfo, preOnbrd);
	}

	/**
	 * A target field the record lacks is logged and skipped. Otherwise each source row becomes a
	 * new row of the target's item type carrying only its fbasedataid.
	 */
	private void setMulBaseDataValue(String orignKey, String targetKey, DynamicObject orignOnbrdInfo, DynamicObject targetOnbrdInfo) {
		if (!targetOnbrdInfo.containsProperty(targetKey)) {
			LOG.error("targetOnbrdInfo don't has property:{}", targetKey);
			return;
		}
		DynamicObjectCollection multiMateData = orignOnbrdInfo.getDynamicObjectCollection(orignKey);
		MulBasedataDynamicObjectCollection muldyc = new MulBasedataDynamicObjectCollection();

		for(DynamicObject single : multiMateData) {
			DynamicObject d = new DynamicObject(targetOnbrdInfo.getDynamicObjectCollection(targetKey).getDynamicObjectType());
			d.set("fbasedataid", single.getLong("fbasedataid.id"));
			muldyc.add(d);
		}
		targetOnbrdInfo.set(targetKey, muldyc);
	}

	/**
	 * Resolves the direct superiors from HR rules and stores them in ba_su_superior.
	 */
	private void setDirectLeader(DynamicObject onbrdInfo) {
		//获取直接上级
		long dummyId = ORM.create().genLongId("hrpi_employee");
		Map<DynamicObject, Long> dynVsIdMap = Maps.newLinkedHashMapWithExpectedSize(1);
		dynVsIdMap.put(onbrdInfo, dummyId);
		List<Map<String, Object>> paramList = DirectLeaderHelper.buildParamMap(new DynamicObject[]{onbrdInfo}, dynVsIdMap, false);
		Map<Long, List<Map<String, Object>>> leaderByRuleMap = IPersonFileIntegrateService.getInstance().getLeaderByRuleFromHRPI(paramList);
		LOG.info("===leaderByRuleMap:{}===", leaderByRuleMap);
		// No result for the key gives an empty list, and ba_su_superior is then left as it was.
		List<Map<String, Object>> leaderList = leaderByRuleMap.getOrDefault(dummyId, Lists.newArrayListWithExpectedSize(0));
		if (!CollectionUtils.isEmpty(leaderList)) {
			MulBasedataDynamicObjectCollection muldyc = new MulBasedataDynamicObjectCollection();

			for (Map<String, Object> entry : leaderList) {
				Object empPosOrgRelId = entry.get("empposorgrel.id");
				// Leaders without an empposorgrel id are skipped.
				if (!HRObjectUtils.isEmpty(empPosOrgRelId)) {
					DynamicObject d = new DynamicObject(onbrdInfo.getDynamicObjectCollection("ba_su_superior").getDynamicObjectType());
					d.set("fbasedataid", empPosOrgRelId);
					muldyc.add(d);
				}
			}

			onbrdInfo.set("ba_su_superior", muldyc);
		}
	}

	/**
	 * 根据证件类型和证件号码，来确认新的入职单的类型，是常规、还是再入
	 */
	private void setOnbrdViewType(List<DynamicObject> onbrdInfoList) {
		// Groups records by certificate type, so former employees are looked up once per type with
		// all of its numbers.
		Map<Long, List<DynamicObject>> onbrdInfoMap = onbrdInfoList.stream()
				.collect(Collectors.groupingBy(onbrdInfo -> onbrdInfo.getLong("certificatetype.id")));
		IHomToHrpiAppService homToHrpiAppService = IHomToHrpiAppService.getInstance();
		for (Map.Entry<Long, List<DynamicObject>> onbrdInfoEntry : onbrdInfoMap.entrySet()) {
			List<DynamicObject> billList = onbrdInfoEntry.getValue();
			//遍历列表，去掉证件号码为空的
			List<String> certificateNumbers = billList.stream().filter(onbrdBill -> HRStringUtils.isNotEmpty(onbrdBill.getString("certificatenumber")))
					.map(onbrdBill -> onbrdBill.getString("certificatenumber"))
					.collect(Collectors.toList());
			//批量获取证件号码对应的前员工信息
			Map<String, Map<String, Object>> resultMap = homToHrpiAppService.isFormerEmployeeByCreNumberAndCreType(certificateNumbers, onbrdInfoEntry.getKey());
			for (DynamicObject onbrdInfo : billList) {
				// Each record defaults to ROUTINE. It becomes AGAIN, and takes over bb_em_tid,
				// only when its number matches a former employee under the same type.
				onbrdInfo.set("viewtype", ViewTypeEnum.ROUTINE.getCode());
				Map<String, Object> formerEmployeeMap = resultMap.get(onbrdInfo.getString("certificatenumber"));
				if (!CollectionUtils.isEmpty(formerEmployeeMap)) {
					onbrdInfo.set("viewtype", ViewTypeEnum.AGAIN.getCode());
					onbrdInfo.set("bb_em_tid", formerEmployeeMap.get("bb_em_tid"));
				}
			}
		}
	}

	/**
	 * 创建候选人并关联
	 */
	private void createCandidate(DynamicObject preOnbrdEntry, DynamicObject onbrdInfo, DynamicObject preOnbrd) {
		// The candidate is saved first and the saved object is stored on the record, so its id
		// exists before the attached rows are written.
		DynamicObject candidateNew = new DynamicObject(MetadataServiceHelper.getDataEntityType("hcf_candidate"));
		candidateNew.set("name", onbrdInfo.getString("ba_em_name"));
		candidateNew.set("number", onbrdInfo.getString("candidatenumber"));
		DynamicObject candidate = IHcfDataDomainService.getInstance().saveCandidate(candidateNew);
		onbrdInfo.set("candidate", candidate);
		//遍历单行实体数据，新建对象并保存到候选人关联的附属数据实体
		for (Map.Entry<String, Map<String, String>> entry : HCF_ENTITY_FIELD_MAP.entrySet()) {
			saveSingleRowEntity(onbrdInfo, entry.getKey(), entry.getValue(), preOnbrdEntry, preOnbrd);
		}
	}

	/**
	 * 新建单行实体数据的对象，并保存
	 */
	private void saveSingleRowEntity(DynamicObject onbrdBill, String entityName, Map<String, String> hcfFieldMap,
									 DynamicObject preOnbrdEntry, DynamicObject preOnbrd) {
		// Builds a single row tied to the record's candidate, copies the mapped fields, and saves
		// it through the hcf domain service.
		Map<Long, DynamicObject> singleRowEntityMap = Maps.newHashMapWithExpectedSize(1);
		IHcfDataDomainService hcfDataDomainService = new HcfDataDomainService();
		Long candidateId = onbrdBill.getLong("candidate.id");
		DynamicObject singleRowEntity = new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
		singleRowEntity.set("candidate", candidateId);
		for (Map.Entry<String, String> entry : hcfFieldMap.entrySet()) {
			// Each mapped record field is copied to the entity field named by the map value.
			singleRowEntity.set(entry.getValue(), onbrdBill.get(entry.getKey()));
		}
		//hcf-cancre需要将新建对象的“是否主要”字段设置为true
		if (HRStringUtils.equals("hcf_cancre", entityName)) {
			// The certificate row for a new candidate is always marked as the main one.
			singleRowEntity.set("ismajor", true);
		}
		if (HRStringUtils.equals("hcf_candidate", entityName)) {
			//增加出生日期
			DynamicObject certificateType = onbrdBill.getDynamicObject("certificatetype");
			// Birthday and lunar birthday are filled only when the certificate type is the ID-card
			// constant. A number that cannot be parsed sets both to null.
			if (!HRObjectUtils.isEmpty(certificateType) && HcfCanCreConstants.CREDENTIALSTYPE_ID_IDCARD.equals(certificateType.getLong("id"))) {
				IDCardInfo idCardInfo = IDCardUtils.parse(onbrdBill.getString("certificatenumber"));
				singleRowEntity.set("birthday", HRObjectUtils.isEmpty(idCardInfo) ? null : idCardInfo.getBirthDay());
				singleRowEntity.set("lunarcalendarbirthday", HRObjectUtils.isEmpty(idCardInfo) ? null : LunarcalendarUtil.getLunarcalendarBirthday(idCardInfo.getBirthDay()));
			}
		}
		singleRowEntityMap.put(candidateId, singleRowEntity);
		hcfDataDomainService.saveHcfAttachedData(entityName, singleRowEntityMap.values().toArray(new DynamicObject[0]));
	}

	/**
	 * 将orignOnbrdInfo相应字段上的值赋给targetOnbrdInfo中相应的字段
	 *
	 * @param orignKey        预入职分录字段名称
	 * @param targetKey       入职信息卡片字段名称
	 * @param orignOnbrdInfo  原-->预入职分录
	 * @param targetOnbrdInfo 目标-->入职信息卡片
	 */
	private void setValue(String orignKey, String targetKey, DynamicObject orignOnbrdInfo, DynamicObject targetOnbrdInfo) {
		// A missing target property is logged and skipped, so one unknown field does not stop the
		// build.
		if (!targetOnbrdInfo.containsProperty(targetKey)) {
			LOG.warn("targetOnbrdInfo don't has property:{}", targetKey);
			return;
		}
		targetOnbrdInfo.set(targetKey, orignOnbrdInfo.get(orignKey));
	}

	/**
	 * Starts up the saved records. The options grant rights, skip the data permission check and
	 * pass on the current business app id.
	 */
	private void startUpOnbrdList(Long[] successIds) {
		OperationResult result = null;
		try {
			OperateOption option = OperateOption.create();
			option.setVariableValue("ishasright", "true");
			option.setVariableValue("skipCheckDataPermission", "true");
			option.setVariableValue("currbizappid", this.getOption().getVariableValue("currbizappid"));
			OperationServiceImpl operationService = new OperationServiceImpl();
			result = operationService.localInvokeOperation(STARTUP_SAVE, "hom_personwaitstart", successIds, option);
		} catch (Exception e) {
			// A failure is logged and leaves result null, so no activity plans are sent and the
			// audit still completes.
			LOG.error(e);
		}
		if (result != null) {
			// Only ids the startup reported as successful are sent; each one is turned into a Long
			// through its string form.
			List<Long> successPkIds = result.getSuccessPkIds().stream().map(id -> Long.parseLong(id.toString())).collect(Collectors.toList());
			THREAD_POOL.execute(() -> new OnbrdStartUpProcessService().sendOnbrdActivityPlanIdToWorkflow(successPkIds), RequestContext.get());
		}
	}
}
