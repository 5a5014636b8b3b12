/*
 * Save operation for candidate certificates that keeps a single major certificate per candidate
 * and mirrors it elsewhere. Inside the transaction it loads the candidates' stored certificates
 * and onboarding bills, and clears ismajor on other stored certificates when the saved one is
 * major. It then writes the chosen certificate's type and number to the onboarding bill. For
 * ID-card certificates it also derives gender, birthday, lunar birthday and nationality into the
 * hcf_candidate record. The major-flag update must succeed before any bill or base-info write
 * happens.
 */
package kd.hr.hom.opplugin.personinfo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.collect.ICollectAiCertLogService;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.business.domain.service.impl.hcf.HcfDataDomainService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.constant.BaseDataIdConstants;
import kd.hr.hom.common.constant.HcfCanCreConstants;
import kd.hr.hom.common.entity.IDCardInfo;
import kd.hr.hom.common.util.IDCardUtils;
import kd.hr.hom.opplugin.validate.personinfo.CanOnbrdEnrolledValidator;
import kd.hr.hom.opplugin.validate.personinfo.CertificateCreDateValidator;
import kd.hr.hom.opplugin.validate.personinfo.CertificateCreDuplicateValidator;
import kd.hr.hom.opplugin.validate.personinfo.CertificateCreNumberValidator;
import kd.hr.hom.opplugin.validate.personinfo.CertificateCurCreDuplicateValidator;
import kd.hrmp.hrpi.business.infrastructure.utils.LunarcalendarUtil;

/**
 * 证照信息暂存操作插件
 *
 */
public final class CertificateSaveOp extends HRDataBaseOp {

	private static final Log LOG = LogFactory.getLog(CertificateSaveOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		List<String> fieldKeys = evt.getFieldKeys();
		// Loading all fields of hom_cancre_i makes candidate.id, ismajor, credentialstype and
		// number available to the transaction step.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_cancre_i");
		Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
		fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
		addValidatorsEventArgs.addValidator(new CanOnbrdEnrolledValidator());
		addValidatorsEventArgs.addValidator(new CertificateCreDateValidator());
		addValidatorsEventArgs.addValidator(new CertificateCreDuplicateValidator());
		addValidatorsEventArgs.addValidator(new CertificateCreNumberValidator());
		addValidatorsEventArgs.addValidator(new CertificateCurCreDuplicateValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);

		// 待保存的证件信息集合
		DynamicObject[] dataEntities = e.getDataEntities();
		// 数据库中的的证件信息
		Map<Long, DynamicObjectCollection> certInfoDBMap = getCertInfoFromDB(dataEntities);

		//需要更新的证件信息
		DynamicObjectCollection updateCertInfoCol = new DynamicObjectCollection();

		// 根据候选人获取员工入职单
		Map<Long, DynamicObject> onBrdMap = getOnBrdByCandidateId(dataEntities);
		//需要更新的员工入职单
		DynamicObjectCollection updateOnbrdInfoCol = new DynamicObjectCollection();

		for (DynamicObject dataDy : dataEntities) {
			// 候选人id
			long candidateId = dataDy.getLong("candidate.id");

			// certInfos holds the stored rows (id, ismajor, candidate) and can include the record
			// being saved when it already exists; a candidate missing from the map yields null,
			// which the checks treat as empty.
			DynamicObjectCollection certInfos = certInfoDBMap.get(candidateId);
			if (dataDy.getBoolean("ismajor") && HRCollUtil.isNotEmpty(certInfos)) {
					for (DynamicObject certInfo : certInfos) {
						// A stored row is demoted only if it is major and is not the record being
						// saved. For example, saving cert 7 as major while stored cert 5 is major
						// sets 5's ismajor to false and queues it.
						if (certInfo.getBoolean("ismajor") && !HRObjectUtils.equals(certInfo.getLong("id"),
								dataDy.getLong("id"))) {
							certInfo.set("ismajor", false);
							updateCertInfoCol.add(certInfo);
						}
					}
			}

			// 如果主证件同步至入职单
			if ((dataDy.getBoolean("ismajor")
					|| HRCollUtil.isEmpty(certInfos)
					|| certInfos.size() == 1 && dataDy.getLong("id") == certInfos.get(0).getLong("id"))) {
					// The bill is updated when the saved record is major, when the candidate has
					// no stored certificates, or when the only stored certificate is this record.
					// Because && binds tighter than ||, the size check pairs with the id check, so
					// a non-major record whose single stored certificate has a different id leaves
					// the bill untouched.
					DynamicObject onbrdInfo = onBrdMap.get(candidateId);
					// Candidates without an onboarding bill are skipped silently.
					if (onbrdInfo != null) {
						onbrdInfo.set("certificatetype", dataDy.getDynamicObject("credentialstype"));
						onbrdInfo.set("certificatenumber", dataDy.getString("number"));
						updateOnbrdInfoCol.add(onbrdInfo);
					}
			}
		}

		// isSuccess stays true when nothing needs demoting, so the bill and base-info sync still
		// run.
		boolean isSuccess = true;
		if (HRCollUtil.isNotEmpty(updateCertInfoCol)) {
			// The service takes a list of maps from entity number to rows; here a single
			// hcf_cancre entry carries all demoted rows.
			Map<String, DynamicObjectCollection> map = Maps.newHashMapWithExpectedSize(2);
			map.put("hcf_cancre",updateCertInfoCol);
			List<Map<String, DynamicObjectCollection>> list = new ArrayList<>(1);
			list.add(map);
			Map<String, Object> result = IHomToHcfAppService.getInstance().saveOrUpdateCandidates(list);
			// The success value is read through toString and parsed, so any text other than "true"
			// (ignoring case) counts as failure.
			isSuccess = Boolean.parseBoolean(result.get("success").toString());
		}

		if (isSuccess) {
			if (HRCollUtil.isNotEmpty(updateOnbrdInfoCol)) {
				IOnbrdBillDomainService.getInstance().saveOnbrdBillInfos(
						updateOnbrdInfoCol.toArray(new DynamicObject[0])
				);
			}
			// 同步性别、出生日期、国籍到基础信息
			syncInfoToHcfBaseInfo(dataEntities);
		} else {
			// Throwing here stops the operation before the onboarding bill or the base info is
			// written.
			throw new KDBizException(ResManager.loadKDString("更新其他主证件信息失败。",
					"CertificateSaveOp_3", "hr-hom-opplugin", new Object[0]));
		}
	}

	private Map<Long, DynamicObjectCollection> getCertInfoFromDB(DynamicObject[] dataEntities) {
		Set<Long> candidateIds = Arrays.stream(dataEntities)
				.map(dataDy -> dataDy.getLong("candidate.id"))
				.collect(Collectors.toSet());

		// With no data entities the set is empty and the query is skipped.
		if (HRCollUtil.isEmpty(candidateIds)) {
			return new HashMap<>();
		}

		IHcfDataDomainService hcfDataDomainService = new HcfDataDomainService();
		String properties = "id,ismajor,candidate";

		Map<Long, DynamicObjectCollection> result = hcfDataDomainService.queryMultiRowEntity(candidateIds, "hcf_cancre", properties);
		// A null result is replaced with an empty map so the caller can call get without a null
		// check.
		if (result == null) {
			return new HashMap<>();
		}

		return result;
	}

	private Map<Long, DynamicObject> getOnBrdByCandidateId(DynamicObject[] dataEntities) {
		Set<Long> candidateIds = Arrays.stream(dataEntities).map(dataDy -> dataDy.getLong("candidate.id")).collect(Collectors.toSet());
		String properties = "id,candidate,certificatetype,certificatenumber";
		QFilter qFilter = new QFilter("candidate", "in", candidateIds);
		IOnbrdBillDomainService iOnbrdBillDomainService = IOnbrdBillDomainService.getInstance();
		DynamicObject[] onbrdBills = iOnbrdBillDomainService.findOnbrdBills(properties, new QFilter[]{qFilter});
		// If a candidate has several onboarding bills, the merge function keeps the one met first
		// in the query result.
		return Arrays.stream(onbrdBills).collect(Collectors.toMap(onbrdBill -> onbrdBill.getLong("candidate.id"), onbrdBill -> onbrdBill, (n, o) -> n));
	}

	private void syncInfoToHcfBaseInfo(DynamicObject[] dataEntities) {
		// 如果证件类型不是身份证，跳过
		List<DynamicObject> certInfoDys = Arrays.stream(dataEntities)
				.filter(dataDy -> HcfCanCreConstants.CREDENTIALSTYPE_ID_IDCARD == dataDy.getLong("credentialstype.id"))
				.collect(Collectors.toList());
		// Only certificates whose type matches CREDENTIALSTYPE_ID_IDCARD feed the base-info sync;
		// if the batch has none, nothing is queried or saved.
		if (HRCollUtil.isEmpty(certInfoDys)) {
			return;
		}

		Set<Long> candidateIds = certInfoDys.stream().map(certInfoDy -> certInfoDy.getLong("candidate.id"))
				.collect(Collectors.toSet());

		String properties = String.join(",", Lists.newArrayList(
				"gender", "birthday", "lunarcalendarbirthday", "nationality"
		));
		// Candidates are looked up by id with only the four fields that are overwritten below, and
		// the result is read by candidate id.
		Map<Long, DynamicObject> hcfCandidateMap = new HcfDataDomainService().queryCandidateId(properties,
				new QFilter[]{new QFilter("id", "in", candidateIds)});

		List<DynamicObject> updateBaseInfoList = new ArrayList<>(certInfoDys.size());
		for (DynamicObject certInfoDy : certInfoDys) {
			IDCardInfo idCardInfo = IDCardUtils.parse(certInfoDy.getString("number"));
			// If any ID number fails to parse, the method logs it and returns, so no base info
			// from this batch is saved, including rows already prepared.
			if (idCardInfo == null) {
				LOG.warn("证件号码解析失败,{}", certInfoDy.getString("number"));
				return;
			}

			long candidateId = certInfoDy.getLong("candidate.id");
			DynamicObject candidateDy = hcfCandidateMap.get(candidateId);
			// A candidate missing from the query gets a new hcf_candidate object carrying only its
			// id, so the save below receives just the id and the derived fields.
			if (candidateDy == null) {
				LOG.warn("cannot find candidate, candidateId:{}", candidateId);
				// 创建
				candidateDy = new DynamicObject(MetadataServiceHelper.getDataEntityType("hcf_candidate"));
				candidateDy.set("id", candidateId);
			}

			// Nationality is always set to BaseDataIdConstants.HBSS_NATIONALITY_1010. Gender is
			// HBSS_SEX_1010 when getGender() is true and HBSS_SEX_1020 otherwise.
			candidateDy.set("nationality_id", BaseDataIdConstants.HBSS_NATIONALITY_1010);
			candidateDy.set("gender_id",
					idCardInfo.getGender() ? BaseDataIdConstants.HBSS_SEX_1010 : BaseDataIdConstants.HBSS_SEX_1020);
			candidateDy.set("birthday", idCardInfo.getBirthDay());
			candidateDy.set("lunarcalendarbirthday", LunarcalendarUtil.getLunarcalendarBirthday(idCardInfo.getBirthDay()));

			updateBaseInfoList.add(candidateDy);
		}

		IHomToHcfAppService.getInstance().saveCandidateDataByOp(updateBaseInfoList.toArray(new DynamicObject[0]));
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		// 保存AI证件识别日志
		ICollectAiCertLogService iCollectAiCertLogService = ServiceFactory.getService(ICollectAiCertLogService.class);
		// Only the first saved entity is logged, together with the operation option.
		iCollectAiCertLogService.saveAiCertLogFromPage(e.getDataEntities()[0], this.getOption());
	}
}
