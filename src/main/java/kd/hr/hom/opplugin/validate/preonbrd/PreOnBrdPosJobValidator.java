/*
 * Runs a permission check on the position and job data of each onboarding row from onBrdListStr.
 * One CommonPermissionValidateService is built for the whole list with the form hom_onbrdinfo, the
 * appnumber variable (default hom) and the current user id, then queried row by row. Failures
 * become numbered lines in one message, added as a fatal error to every bill.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import java.util.List;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.domain.odc.service.CommonPermissionValidateService;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.common.util.EmpJobRelUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * hom-opplugin-岗位职位校验
 *
 */
public class PreOnBrdPosJobValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();

		// 入职信息列表
		String onBrdListStr = getOption().getVariableValue("onBrdListStr", null);
		if (HRStringUtils.isEmpty(onBrdListStr)) {
			return;
		}
		List<DynamicObject> onBrdList = (List<DynamicObject>) SerializationUtils.deSerializeFromBase64(onBrdListStr);

		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			Optional<String> posJobValidateResult = validatePosJob(onBrdList);
			// Fatal, unlike the plain errors of most sibling validators.
			posJobValidateResult.ifPresent(errStr -> addFatalErrorMessage(dataEntity, errStr));
		}
	}

	/**
	 * 校验岗位职位
	 * 
	 * @param onBrdList 预入职人员信息
	 * @return java.util.Optional<java.lang.String>
	 */
	private Optional<String> validatePosJob(List<DynamicObject> onBrdList) {
		CommonPermissionValidateService validateService = new CommonPermissionValidateService(onBrdList, "hom_onbrdinfo",
				getOption().getVariableValue("appnumber", "hom"),
				RequestContext.getOrCreate().getCurrUserId());

		StringBuilder errMsg = new StringBuilder();

		for (int i = 0; i < onBrdList.size(); i++) {
			DynamicObject onBrdDy = onBrdList.get(i);
			Long orgId = onBrdDy.getLong("org_id");
			// The flag from EmpJobRelUtils.getEvaluationJobIsCtr for the row's org_id is passed
			// into the check, so rows under different orgs can get different outcomes.
			boolean evaluationJobIsCtr = EmpJobRelUtils.getEvaluationJobIsCtr(orgId);
			String verifyRet = validateService.validate(onBrdDy, evaluationJobIsCtr);
			if (HRStringUtils.isNotEmpty(verifyRet)) {
				// Rows are numbered from 1 by list position, one line per failing row.
				errMsg.append(String.format(
						ResManager.loadKDString("第%1$s行:%2$s", "PreOnBrdPosJobValidator_0", "hr-hom-opplugin"),
						(i + 1), verifyRet)).append("\n");
			}
		}
		if (ObjectUtils.isNotEmpty(errMsg)) {
			return Optional.of(errMsg.toString());
		}
		return Optional.empty();
	}
}
