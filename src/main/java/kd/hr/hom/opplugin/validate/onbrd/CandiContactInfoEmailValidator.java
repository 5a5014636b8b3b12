/*
 * Runs on save and checks that the record's personal email is not already used. It loads the
 * onboarding bill named by the onbrdid option from hom_onbrdbillbase with its identity and contact
 * fields. It then passes the bill and the email to IOnbrdCommonAppService.validPhoneAndNum. A
 * non-empty result is inserted into an error on the first data entity.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

public class CandiContactInfoEmailValidator extends HRDataBaseValidator {
	@Override
	public void validate() {
		super.validate();
		String operateKey = getOperateKey();
		if (!HRStringUtils.equals(operateKey, "save")) {
			return;
		}
		ExtendedDataEntity dataEntity = this.getDataEntities()[0];
		DynamicObject dy = dataEntity.getDataEntity();
		String onbrdid = getOption().getVariableValue("onbrdid");
		Long onbrdBillId = Long.parseLong(onbrdid);
		String email = dy.getString("peremail");
		// A blank email skips the lookup, so an empty email never raises a conflict.
		if (HRStringUtils.isEmpty(email)) {
			return;
		}
		DynamicObject onbrdBillInfo = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdbillbase",
				"certificatenumber,certificatetype,peremail,phone,ba_em_name,viewtype,ba_em_empnumber,candidatenumber",
                onbrdBillId);
		String candidateEmailStr =
				IOnbrdCommonAppService.getInstance().validPhoneAndNum(onbrdBillInfo, "peremail", email);
		// A non-empty string means the email conflicts, and the text returned is placed as it is
		// into the message's %s.
		if (HRStringUtils.isNotEmpty(candidateEmailStr)) {
			String msg =
					String.format(ResManager.loadKDString("“邮箱”与已有拟入职人员%s数据重复，请检查。", "CandiContactInfoEmailValidator_0",
							"hr-hom-opplugin", new Object[0]), candidateEmailStr);
			this.addErrorMessage(dataEntity, msg);
		}
	}
}
