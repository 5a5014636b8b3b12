/*
 * Checks the job level and job grade on each row from getDataEntities() against the level and
 * grade schemes and the ranges allowed by the row's position or job. Where a typed level or grade
 * name matches, the row's ajoblevel or ajobgrade field is set to the matching base-data object.
 * Where it does not match, an error message is added to that row. The methods share no fields;
 * their shared state is each row's DynamicObject, which they both read and change.
 * setAjobByPosition returns the row-id-to-job-id map that recheckAndSetValueWithJoblevelgrade
 * takes as input. The name lookups there run only when the row's level or grade object is null,
 * which is the state preCheckJoblevelgradeScm leaves whenever a name was typed.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.hr.hom.common.util.HbpmResultUtils;

/**
 * 人员待入职职务信息校验器
 */
public class PersonWaitStartJobInfoValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(PersonWaitStartJobInfoValidator.class);

	public void validate() {
		long startTime = System.currentTimeMillis();
		LOG.info("###PersonWaitStartJobInfoValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
	}

	/**
	 * 校验职级、职等与对应的职级方案、职等方案是否匹配
	 */
	private void checkJoblevelgradeScm() {
		IBaseDataDomainService baseDataDomainService = IBaseDataDomainService.getInstance();
		// 获取所有的职级ID
		Set<Long> jobLevelIds = Arrays.stream(getDataEntities())
				.map(dataEntity -> dataEntity.getDataEntity().getLong("ajoblevel.id"))
				.collect(Collectors.toSet());
		// 获取所有的职等ID
		Set<Long> jobGradeIds = Arrays.stream(getDataEntities())
				.map(dataEntity -> dataEntity.getDataEntity().getLong("ajobgrade.id"))
				.collect(Collectors.toSet());
		// 批量获取职级数据
		Map<Long, DynamicObject> jobLevelMap = baseDataDomainService.getBaseDataInfoByIds(
				"hbjm_joblevelhr", jobLevelIds, "joblevelscm");
		// 批量获取职等数据
		Map<Long, DynamicObject> jobGradeMap = baseDataDomainService.getBaseDataInfoByIds(
				"hbjm_jobgradehr", jobGradeIds, "jobgradescm");
		// Builds one lookup request per row that has a level name typed, pairing that name with
		// the row's level scheme id. Rows with no name are left out. The scheme id is taken as
		// read, so it can be 0 when no scheme was filled.
		List<Map<String, Object>> levelScmInfos = Arrays.stream(getDataEntities()).
				filter(dataEntity -> HRStringUtils.isNotEmpty(dataEntity.getDataEntity().getString("ajoblevel.name")))
				.map(dataEntity -> {
					Map<String, Object> levelScmInfo = Maps.newHashMapWithExpectedSize(3);
					DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
					levelScmInfo.put("scmId", onbrdBillFromExcel.getLong("joblevelscm.id"));
					levelScmInfo.put("joblevelName", onbrdBillFromExcel.getString("ajoblevel.name"));

					return levelScmInfo;
				}).collect(Collectors.toList());
		// When no row typed a level name, an empty map is used and the service is not called. Any
		// later lookup in that map then returns null.
		Map<String, Map<String, Object>> levelQueryInfosMap = CollectionUtils.isEmpty(levelScmInfos) ? new HashMap<>(0)
				: baseDataDomainService.getJobLevelInfoByScmId(levelScmInfos);

		// Mirrors the level request list for grades, built from the grade name and the grade
		// scheme id of each row that has a grade name.
		List<Map<String, Object>> gradeScmInfos = Arrays.stream(getDataEntities()).
				filter(dataEntity -> HRStringUtils.isNotEmpty(dataEntity.getDataEntity().getString("ajobgrade.name")))
				.map(dataEntity -> {
					Map<String, Object> gradeScmInfo = Maps.newHashMapWithExpectedSize(3);
					DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
					gradeScmInfo.put("scmId", onbrdBillFromExcel.getLong("jobgradescm.id"));
					gradeScmInfo.put("jobgradeName", onbrdBillFromExcel.getString("ajobgrade.name"));

					return gradeScmInfo;
				}).collect(Collectors.toList());
		// When no row typed a grade name, an empty map is used and the service is not called.
		Map<String, Map<String, Object>> gradeQueryInfosMap = CollectionUtils.isEmpty(gradeScmInfos) ? new HashMap<>(0)
				: baseDataDomainService.getJobGradeInfoByScmId(gradeScmInfos);

		for (ExtendedDataEntity dataEntity : getDataEntities()) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			// 职级
			long joblevelId = onbrdBillFromExcel.getLong("ajoblevel.id");
			String aJobLevelText = onbrdBillFromExcel.getString("ajoblevel.name");
			long jobLevelScmId = onbrdBillFromExcel.getLong("joblevelscm.id");
			// Both the level id and the scheme id are set, so the level is already resolved and
			// only its scheme membership is checked. This expects every nonzero level id to be a
			// key in jobLevelMap from the batch query; get(...) is dereferenced directly.
			if (joblevelId != 0 && jobLevelScmId != 0) {
				MulBasedataDynamicObjectCollection jobLevelScmCol = (MulBasedataDynamicObjectCollection) jobLevelMap.get(joblevelId).get("joblevelscm");
				// A level that lists no schemes at all cannot match any scheme, so it is reported
				// the same way as a mismatch.
				if (jobLevelScmCol == null || jobLevelScmCol.isEmpty()) {
					addErrorMessage(dataEntity, ResManager.loadKDString("职级方案与职级不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_12", "hr-hom-business"));
				} else {
					// Each entry of the multi-basedata collection refers to a scheme under
					// fbasedataid. For example, if the level lists schemes {11, 12} and the row
					// has scheme 13, the set lacks 13 and the error is added.
					Set<Long> jobLevelScmIds = jobLevelScmCol.stream().map(jobLevelScm -> jobLevelScm.getLong("fbasedataid.id")).collect(Collectors.toSet());
					if (!jobLevelScmIds.contains(jobLevelScmId)) {
						addErrorMessage(dataEntity, ResManager.loadKDString("职级方案与职级不匹配，请修改。",
								"PersonWaitStartJobInfoValidator_12", "hr-hom-business"));
					}
				}
			} else if (HRStringUtils.isNotEmpty(aJobLevelText) && (joblevelId == 0 && jobLevelScmId != 0)) {
				// The key is the scheme id and the name joined by a hyphen. For scheme 11 and name
				// P5 it is "11-P5", and levelQueryInfosMap must use keys of the same form for the
				// lookup to hit.
				String key = jobLevelScmId + "-" + aJobLevelText;
				Map<String, Object> levelQueryInfo = levelQueryInfosMap.get(key);
				// A hit must carry a non-empty joblevel value, which then becomes the row's level.
				// A missing entry or an empty value logs the key and adds an error.
				if (levelQueryInfo != null && !HOMObjectUtils.isEmpty(levelQueryInfo.get("joblevel"))) {
					onbrdBillFromExcel.set("ajoblevel", levelQueryInfo.get("joblevel"));
				} else {
					LOG.info("cannot find joblevel:{}", key);
					addErrorMessage(dataEntity, ResManager.loadKDString("职级与职级方案不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_13", "hr-hom-business"));
				}
			}
			// 职等
			long jobGradeId = onbrdBillFromExcel.getLong("ajobgrade.id");
			String aJobgradeText = onbrdBillFromExcel.getString("ajobgrade.name");
			long jobGradeScmId = onbrdBillFromExcel.getLong("jobgradescm.id");
			// Same rule as for levels: with both the grade id and the grade scheme id set, the
			// grade's own scheme list must contain the row's scheme. This expects jobGradeMap to
			// hold every nonzero grade id.
			if (jobGradeId != 0 && jobGradeScmId != 0) {
				MulBasedataDynamicObjectCollection jobGradeScmCol = (MulBasedataDynamicObjectCollection) jobGradeMap.get(jobGradeId).get("jobgradescm");
				if (jobGradeScmCol == null || jobGradeScmCol.isEmpty()) {
					addErrorMessage(dataEntity, ResManager.loadKDString("职等方案与职等不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_14", "hr-hom-business"));
				} else {
					Set<Long> jobGradeScmIds = jobGradeScmCol.stream().map(jobGradeScm -> jobGradeScm.getLong("fbasedataid.id")).collect(Collectors.toSet());
					if (!jobGradeScmIds.contains(jobGradeScmId)) {
						addErrorMessage(dataEntity, ResManager.loadKDString("职等方案与职等不匹配，请修改。",
								"PersonWaitStartJobInfoValidator_14", "hr-hom-business"));
					}
				}
			} else if (HRStringUtils.isNotEmpty(aJobgradeText) && (jobGradeId == 0 && jobGradeScmId != 0)) {
				String key = jobGradeScmId + "-" + aJobgradeText;
				Map<String, Object> gradeQueryInfo = gradeQueryInfosMap.get(key);
				if (gradeQueryInfo != null && !HOMObjectUtils.isEmpty(gradeQueryInfo.get("jobgrade"))) {
					onbrdBillFromExcel.set("ajobgrade", gradeQueryInfo.get("jobgrade"));
				} else {
					LOG.info("cannot find jobgrade:{}", key);
					addErrorMessage(dataEntity, ResManager.loadKDString("职等与职等方案不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_15", "hr-hom-business"));
				}
			}
		}
	}

	/**
	 * 根据职务关联的职级、职等范围信息，校验或补充职级方案、职等方案及职级、职等
	 */
	private void recheckAndSetValueWithJoblevelgrade(Map<Long, Long> jobIdRecheckMap) {
		// The values are job ids. Several rows may share a job, so the list can hold duplicates.
		List<Long> jobIdList = new ArrayList<>(jobIdRecheckMap.values());
		// 根据职务id查询其关联的职级、职等范围信息，及其对应的职级和职等方案
		Map<Long, Map<String, Object>> jobinfosMap = IBaseDataDomainService.getInstance().getJobLevelGradeRangeInfoByJobIds(jobIdList);
		LOG.info("jobinfosMap.size():{}, jobIdRecheckMap.keySet():{}", jobinfosMap.size(), jobIdRecheckMap.keySet());
		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			// The job id comes from the row itself, while membership in the recheck set is tested
			// by the row's own id, the key setAjobByPosition uses.
			long jobId = HOMObjectUtils.getDynamicObjectFieldId(onbrdBillFromExcel, "ba_po_job");
			Map<String, Object> jobinfo = jobinfosMap.get(jobId);
			// Rows not marked for recheck, or whose job returned no info, are skipped without an
			// error.
			if (!jobIdRecheckMap.containsKey(onbrdBillFromExcel.getLong("id")) || jobinfo == null) {
				LOG.info("jobId:{}", jobId);
				continue;
			}
			// 校验或覆盖职级方案
			long joblevelscmIdExcel = onbrdBillFromExcel.getLong("joblevelscm.id");
			long joblevelscmIdQuery = HOMObjectUtils.getLongValOfCustomParam(jobinfo.get("joblevelScmid"));
			// Three outcomes: both ids nonzero and different gives an error; job scheme known and
			// row blank fills the row; otherwise the row value stays. For example, query 21 and
			// row 0 sets 21, while query 21 and row 22 is an error.
			if (joblevelscmIdQuery != 0 && joblevelscmIdExcel != 0 && joblevelscmIdQuery != joblevelscmIdExcel) {
				addErrorMessage(dataEntity, ResManager.loadKDString("所填职级方案与职位信息不匹配，请修改。",
						"PersonWaitStartJobInfoValidator_8", "hr-hom-opplugin"));
			} else if (joblevelscmIdQuery != 0 && joblevelscmIdExcel == 0) {
				HOMObjectUtils.setDynamicObjectId(onbrdBillFromExcel, "joblevelscm", joblevelscmIdQuery);
			}
			// 校验或覆盖职等方案
			long jobgradescmIdExcel = onbrdBillFromExcel.getLong("jobgradescm.id");
			// Uses the same three outcomes for the grade scheme.
			long jobgradescmIdQuery = HOMObjectUtils.getLongValOfCustomParam(jobinfo.get("jobgradeScmid"));
			if (jobgradescmIdQuery != 0 && jobgradescmIdExcel != 0 && jobgradescmIdQuery != jobgradescmIdExcel) {
				addErrorMessage(dataEntity, ResManager.loadKDString("所填职等方案与职位信息不匹配，请修改。",
						"PersonWaitStartJobInfoValidator_9", "hr-hom-opplugin"));
			} else if (jobgradescmIdQuery != 0 && jobgradescmIdExcel == 0) {
				HOMObjectUtils.setDynamicObjectId(onbrdBillFromExcel, "jobgradescm", jobgradescmIdQuery);
			}

			// 校验或覆盖职级
			List<DynamicObject> joblevelRanges = (List<DynamicObject>) jobinfo.get("joblevelRanges");
			String aJobLevelText = onbrdBillFromExcel.getString("ajoblevel.name");
			DynamicObject aJobLevel = onbrdBillFromExcel.getDynamicObject("ajoblevel");
			// The level is resolved from the job's range only when the range is non-empty, a name
			// is typed and the level object is still null. An already set level is never replaced
			// here.
			if (joblevelRanges != null && joblevelRanges.size() > 0 && HRStringUtils.isNotEmpty(aJobLevelText) && (aJobLevel == null)) {
				// Indexes the range by name. If two entries share a name, the later one wins
				// through the merge function.
				Map<String, DynamicObject> joblevelRangeMap = joblevelRanges.stream().collect(Collectors.toMap(joblevel -> joblevel.getString("name"), joblevel -> joblevel, (oldValue, newValue) -> newValue));
				aJobLevel = joblevelRangeMap.get(aJobLevelText);
				// A name outside the job's range gives an error and leaves ajoblevel null.
				if (aJobLevel != null) {
					onbrdBillFromExcel.set("ajoblevel", aJobLevel);
				} else {
					// 未匹配到职位信息可选范围内的职级
					addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到职位信息可选范围内的职级。",
							"PersonWaitStartJobInfoValidator_10", "hr-hom-opplugin"));
				}
			} else {
				LOG.info("joblevelRanges is empty OR aJobLevel != null");
			}
			// 校验或覆盖职等
			List<DynamicObject> jobgradeRanges = (List<DynamicObject>) jobinfo.get("jobgradeRanges");
			String aJobgradeText = onbrdBillFromExcel.getString("ajobgrade.name");
			DynamicObject aJobgrade = onbrdBillFromExcel.getDynamicObject("ajobgrade");
			// Uses the same rule for grades: the grade is filled by name only from a non-empty
			// range and only while the grade object is null.
			if (jobgradeRanges != null && jobgradeRanges.size() > 0 && HRStringUtils.isNotEmpty(aJobgradeText) && (aJobgrade == null)) {
				Map<String, DynamicObject> jobgradeRangeMap = jobgradeRanges.stream().collect(Collectors.toMap(jobgrade -> jobgrade.getString("name"), jobgrade -> jobgrade, (oldValue, newValue) -> newValue));
				aJobgrade = jobgradeRangeMap.get(aJobgradeText);
				if (aJobgrade != null) {
					onbrdBillFromExcel.set("ajobgrade", aJobgrade);
				} else {
					// 未匹配到职位信息可选范围内的职等
					addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到职位信息可选范围内的职等。",
							"PersonWaitStartJobInfoValidator_11", "hr-hom-opplugin"));
				}
			} else {
				LOG.info("jobgradeRanges is empty OR aJobgrade != null");
			}
		}
	}

	/**
	 * 当岗位或职务不为空时，检查职级和职等字段值，不为空时
	 * 检查对应的岗位（职务）的可选职级和职等范围中是否含有当前值，有则覆盖职级职等的值为当前值
	 *
	 * @param dataEntity            入职申请行数据
	 * @param positionLevelGradeMap 根据岗位职位维度获取的可选职级职等信息
	 * @param jobLevelGradeInfoMap  根据职务维度获取的可选职级职等信息
	 * @return 职级或职等未获取到可选范围信息时返回true
	 */
	private boolean checkAjobLevelGrade(ExtendedDataEntity dataEntity, Map<String, Object> positionLevelGradeMap, Map<String, List<DynamicObject>> jobLevelGradeInfoMap) {
		// 职级字段值、职等字段值
		DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
		// Only the typed names decide whether a check runs; the level and grade objects themselves
		// are not read here.
		String aJobLevel = onbrdBillFromExcel.getString("ajoblevel.name");
		String aJobgrade = onbrdBillFromExcel.getString("ajobgrade.name");
		// 岗位字段值、职务字段值
		DynamicObject pos = onbrdBillFromExcel.getDynamicObject("ba_po_position");
		DynamicObject job = onbrdBillFromExcel.getDynamicObject("ba_po_job");


		// Both flags start true, so a side that is not checked cannot make the method return true.
		boolean hasLevelInfos = true;
		boolean hasGradeInfos = true;
		// The position takes precedence over the job. The job's range is used only when the
		// position is empty and the job is set.
		if (HRStringUtils.isNotEmpty(aJobLevel)) {
			if (!HRObjectUtils.isEmpty(pos)) {
				hasLevelInfos = levelAposition(dataEntity, positionLevelGradeMap, aJobLevel);
			} else if (HRObjectUtils.isEmpty(pos) && !HRObjectUtils.isEmpty(job)) {
				hasLevelInfos = levelWithAjob(dataEntity, jobLevelGradeInfoMap, aJobLevel);
			}
		}
		if (HRStringUtils.isNotEmpty(aJobgrade)) {
			if (!HRObjectUtils.isEmpty(pos)) {
				hasGradeInfos = gradeAposition(dataEntity, positionLevelGradeMap, aJobgrade);
			} else if (HRObjectUtils.isEmpty(pos) && !HRObjectUtils.isEmpty(job)) {
				hasGradeInfos = gradeWithAjob(dataEntity, jobLevelGradeInfoMap, aJobgrade);
			}
		}
		// Returns true when either side found no range to check against. For example, with a level
		// typed and a position whose level range is empty, levelAposition returns false and this
		// returns true.
		return !hasGradeInfos || !hasLevelInfos;
	}


	/**
	 * 当岗位不为空，岗位字段有值，职级字段有值得情况下，校验填写职级是否为岗位范围内的值
	 * 如果不是，向提示数据添加错误信息“未匹配到岗位可选范围内的职级”
	 * 匹配到，则本地行数据的职级字段值覆盖为对应的基础资料
	 *
	 * @param dataEntity    当前校验的行数据实体
	 * @param levelGradeMap 岗位可选可用有效职级
	 * @param aJobLevelText 职级文本值
	 * @return 岗位可选职级为空时返回false
	 */
	private boolean levelAposition(ExtendedDataEntity dataEntity, Map<String, Object> levelGradeMap, String aJobLevelText) {
		// Takes the position's selectable levels out of the position map.
		List<DynamicObject> joblevels = HbpmResultUtils.getJobLevel(levelGradeMap);
		if (CollectionUtils.isEmpty(joblevels)) {
			LOG.info("levelAposition is empty aJobLevelText:{}", aJobLevelText);
			// false reports that no range exists. No error is added here; the caller decides what
			// an empty range means.
			return false;
		}

		// Indexes the levels by name. If names are duplicated, the last entry wins.
		Map<String, DynamicObject> joblevelMap = joblevels.stream().collect(Collectors.toMap(joblevel -> joblevel.getString("name"), joblevel -> joblevel, (oldValue, newValue) -> newValue));
		DynamicObject aJobLevel = joblevelMap.get(aJobLevelText);
		if (!HRObjectUtils.isEmpty(aJobLevel)) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			onbrdBillFromExcel.set("ajoblevel", aJobLevel);
		} else {
			addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到岗位可选范围内的职级。",
					"PersonWaitStartJobInfoValidator_4", "hr-hom-opplugin"));
		}
		// Returns true whether or not the name matched, because a mismatch is already recorded as
		// an error. true only means a range existed.
		return true;
	}


	/**
	 * 当岗位不为空，岗位字段有值，职等字段有值，校验填写职等是否为岗位范围内的值
	 * 如果不是，向提示数据添加错误信息“未匹配到岗位可选范围内的职等”
	 * 匹配到，则本地行数据的职等字段值覆盖为对应的基础资料
	 *
	 * @param dataEntity    当前校验的行数据实体
	 * @param levelGradeMap 岗位可选可用有效职等
	 * @param aJobgradeText 职等文本值
	 * @return 岗位可选职等为空时返回false
	 */
	private boolean gradeAposition(ExtendedDataEntity dataEntity, Map<String, Object> levelGradeMap, String aJobgradeText) {
		// Takes the position's selectable grades out of the same map.
		List<DynamicObject> jobGrades = HbpmResultUtils.getJobGrade(levelGradeMap);
		if (CollectionUtils.isEmpty(jobGrades)) {
			LOG.info("gradeAposition is empty aJobgradeText:{}", aJobgradeText);
			return false;
		}

		// Indexes the grades by name, last entry winning on duplicate names. A match becomes the
		// row's grade; a miss adds an error.
		Map<String, DynamicObject> jobGradeMap = jobGrades.stream().collect(Collectors.toMap(jobGrade -> jobGrade.getString("name"), jobGrade -> jobGrade, (oldValue, newValue) -> newValue));
		DynamicObject ajobgrade = jobGradeMap.get(aJobgradeText);
		if (!HRObjectUtils.isEmpty(ajobgrade)) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			onbrdBillFromExcel.set("ajobgrade", ajobgrade);
		} else {
			addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到岗位可选范围内的职等。",
					"PersonWaitStartJobInfoValidator_6", "hr-hom-opplugin"));
		}
		// true means the position had a grade range, regardless of the match.
		return true;
	}

	/**
	 * 当岗位为空，职务不为空，职务字段有值，职级字段有值得情况下，校验填写职级是否为职务范围内的值
	 * 如果不是，向提示数据添加错误信息“未匹配到职位可选范围内的职级”
	 * 匹配到，则本地行数据的职级字段值覆盖为对应的基础资料
	 *
	 * @param dataEntity                当前校验的行数据实体
	 * @param jobLevelGradeInfoMap      职务可选职级职等信息
	 * @param aJobLevel                 职级文本值
	 * @return 职务可选职级为空时返回false
	 */
	private boolean levelWithAjob(ExtendedDataEntity dataEntity, Map<String, List<DynamicObject>> jobLevelGradeInfoMap, String aJobLevel) {
		DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
		// Requires both a non-empty map and a non-empty list under the key joblevel. Otherwise the
		// method falls through and returns false.
		if (!HRMapUtils.isEmpty(jobLevelGradeInfoMap) && !HRCollUtil.isEmpty(jobLevelGradeInfoMap.get("joblevel"))) {
			List<DynamicObject> jobLevelInfos = jobLevelGradeInfoMap.get("joblevel");
			// 根据jobId获取的可选的职级信息
			Map<String, DynamicObject> joblevelMap = jobLevelInfos.stream().collect(Collectors.toMap(jobLevelInfo -> jobLevelInfo.getString("name"), jobLevelInfo -> jobLevelInfo, (oldValue, newValue) -> newValue));
			if (HRMapUtils.isEmpty(joblevelMap)) {
				LOG.info("levelWithAjob joblevelMap is empty aJobLevel:{}", aJobLevel);
				return false;
			}
			if (!joblevelMap.containsKey(aJobLevel)) {
				addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到职位可选范围内的职级。",
						"PersonWaitStartJobInfoValidator_5", "hr-hom-opplugin"));
			} else {
				DynamicObject aJobLevelDy = joblevelMap.get(aJobLevel);
				onbrdBillFromExcel.set("ajoblevel", aJobLevelDy);
			}
			// true once a range existed, whether the name matched or produced an error.
			return true;
		}
		LOG.info("levelWithAjob is empty aJobLevel:{}", aJobLevel);
		return false;
	}

	/**
	 * 当岗位为空，职务不为空，职务字段有值，职等字段有值得情况下，校验填写职等是否为职务范围内的值
	 * 如果不是，向提示数据添加错误信息“未匹配到职位可选范围内的职等”
	 * 匹配到，则本地行数据的职等字段值覆盖为对应的基础资料
	 *
	 * @param dataEntity           当前校验的行数据实体
	 * @param jobLevelGradeInfoMap 职务可选职级职等信息
	 * @param aJobgrade            职等文本值
	 * @return 职务可选职等为空时返回false
	 */
	private boolean gradeWithAjob(ExtendedDataEntity dataEntity, Map<String, List<DynamicObject>> jobLevelGradeInfoMap, String aJobgrade) {
		// Checks the grade list under the key jobgrade the same way: the map and the list must
		// both be non-empty, or the method returns false.
		if (!HRMapUtils.isEmpty(jobLevelGradeInfoMap) && !HRCollUtil.isEmpty(jobLevelGradeInfoMap.get("jobgrade"))) {
			List<DynamicObject> jobGradeInfos = jobLevelGradeInfoMap.get("jobgrade");
			Map<String, DynamicObject> jobGradeMap = jobGradeInfos.stream().collect(Collectors.toMap(jobGradeInfo -> jobGradeInfo.getString("name"), jobGradeInfo -> jobGradeInfo, (oldValue, newValue) -> newValue));
			if (HRMapUtils.isEmpty(jobGradeMap)) {
				LOG.info("gradeWithAjob jobGradeMap is empty aJobgrade:{}", aJobgrade);
				return false;
			}
			if (!jobGradeMap.containsKey(aJobgrade)) {
				addErrorMessage(dataEntity, ResManager.loadKDString("未匹配到职位可选范围内的职等。",
						"PersonWaitStartJobInfoValidator_7", "hr-hom-opplugin"));
			} else {
				DynamicObject aJobgradeDy = jobGradeMap.get(aJobgrade);
				DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
				onbrdBillFromExcel.set("ajobgrade", aJobgradeDy);
			}
			// true once the job had a grade range, matched or not.
			return true;
		}
		LOG.info("gradeWithAjob is empty aJobgrade:{}", aJobgrade);
		return false;
	}

	/**
	 * 设置岗位对应的职务方案组织、职务方案、职务等信息，并返回需按职务重新校验职级、职等的行信息
	 *
	 * @param apositionResultMap 查询岗位对应的组织、职务方案、职务等信息的结果
	 * @return 行id与职务id的对应关系
	 */
	private Map<Long, Long> setAjobByPosition(Map<Long, DynamicObject> apositionResultMap) {
		// Keys are row ids and values are job ids. It is sized for the worst case, where every row
		// needs a recheck.
		Map<Long, Long> jobIdRecheckMap = Maps.newHashMapWithExpectedSize(this.getDataEntities().length);
		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			DynamicObject aposition = onbrdBillFromExcel.getDynamicObject("ba_po_position");
			DynamicObject job = onbrdBillFromExcel.getDynamicObject("ba_po_job");

			// 填写的职级方案
			long joblevelscmIdExcel = onbrdBillFromExcel.getLong("joblevelscm.id");
			// 填写的职等方案
			long jobgradescmIdExcel = onbrdBillFromExcel.getLong("jobgradescm.id");
			// A row is filled from the query result only when it has a position, the result map is
			// non-empty and it holds an entry for that position id.
			if (Objects.nonNull(aposition) && !HRObjectUtils.isEmpty(apositionResultMap) && !HRObjectUtils.isEmpty(apositionResultMap.get(aposition.getLong("id")))) {
				DynamicObject positionResult = apositionResultMap.get(aposition.getLong("id"));
				// 设置岗位对应的职务方案组织、职务方案、职务
				HOMObjectUtils.setDynamicObjectId(onbrdBillFromExcel, "ajobscmorg", HOMObjectUtils.getLongValOfCustomParam(positionResult.get("org")));
				HOMObjectUtils.setDynamicObjectId(onbrdBillFromExcel, "ajobscm", HOMObjectUtils.getLongValOfCustomParam(positionResult.get("jobscm")));
				long jobId = HOMObjectUtils.getLongValOfCustomParam(positionResult.get("job"));
				HOMObjectUtils.setDynamicObjectId(onbrdBillFromExcel, "ba_po_job", jobId);
				// After the job id is set, the job field is assigned the result's job value as it
				// stands.
				onbrdBillFromExcel.set("ba_po_job", positionResult.get("job"));
				// 职级方案校验
				long joblevelscmIdQuery = HOMObjectUtils.getLongValOfCustomParam(positionResult.get("joblevelscm"));
				// A conflict with the position's level scheme gives an error. Unlike the job-based
				// recheck, a blank row scheme is not filled here.
				if (joblevelscmIdQuery != 0 && joblevelscmIdExcel != 0 && joblevelscmIdQuery != joblevelscmIdExcel) {
					// 所填职级方案与岗位不匹配
					addErrorMessage(dataEntity, ResManager.loadKDString("所填职级方案与岗位不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_2", "hr-hom-opplugin"));
				}
				// 职等方案校验
				long jobgradescmIdQuery = HOMObjectUtils.getLongValOfCustomParam(positionResult.get("jobgradescm"));
				if (jobgradescmIdQuery != 0 && jobgradescmIdExcel != 0 && jobgradescmIdQuery != jobgradescmIdExcel) {
					// 所填职等方案与岗位不匹配
					addErrorMessage(dataEntity, ResManager.loadKDString("所填职等方案与岗位不匹配，请修改。",
							"PersonWaitStartJobInfoValidator_3", "hr-hom-opplugin"));
				}

				// When the position supplies neither scheme but does give a job, the row is queued
				// so its schemes and ranges come from that job. For example, schemes 0 and 0 with
				// job 501 put rowId mapped to 501.
				if (joblevelscmIdQuery == 0 && jobgradescmIdQuery == 0 && jobId != 0) {
					jobIdRecheckMap.put(onbrdBillFromExcel.getLong("id"), jobId);
				}
			} else if (Objects.isNull(aposition) && Objects.nonNull(job)) {
				jobIdRecheckMap.put(onbrdBillFromExcel.getLong("id"), job.getLong("id"));
			}
		}

		return jobIdRecheckMap;
	}

	/**
	 * 前置校验填写了职级、职等时是否填写了对应的职级方案、职等方案
	 * 并清空已填写文本的职级、职等基础资料值
	 */
	private void preCheckJoblevelgradeScm() {
		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
			// 若仅填写了职级，未填写职级方案，需提示填写
			String aJobLevelText = onbrdBillFromExcel.getString("ajoblevel.name");
			long joblevelscmId = onbrdBillFromExcel.getLong("joblevelscm.id");
			// A level name typed without a level scheme gives an error, because the later lookups
			// all need the scheme id.
			if (HRStringUtils.isNotEmpty(aJobLevelText) && joblevelscmId == 0) {
				addErrorMessage(dataEntity, ResManager.loadKDString("请填写职级对应的职级方案。",
						"PersonWaitStartJobInfoValidator_0", "hr-hom-opplugin"));
			}
			// 若仅填写了职等，未填写职等方案，需提示填写
			String aJobgradeText = onbrdBillFromExcel.getString("ajobgrade.name");
			long jobgradescmId = onbrdBillFromExcel.getLong("jobgradescm.id");
			// Uses the same rule for a grade name typed without a grade scheme.
			if (HRStringUtils.isNotEmpty(aJobgradeText) && jobgradescmId == 0) {
				addErrorMessage(dataEntity, ResManager.loadKDString("请填写职等对应的职等方案。",
						"PersonWaitStartJobInfoValidator_1", "hr-hom-opplugin"));
			}
			// 重置当前获取的职级、职等
			if (HRStringUtils.isNotEmpty(aJobLevelText)) {
				// Any level object is cleared whenever a name is typed, even after an error above.
				// Later steps then fill it again only through a name match.
				onbrdBillFromExcel.set("ajoblevel", null);
			}
			if (HRStringUtils.isNotEmpty(aJobgradeText)) {
				// Clears the grade object in the same way, so later steps can resolve the grade
				// from its typed name.
				onbrdBillFromExcel.set("ajobgrade", null);
			}
		}
	}
}
