/*
 * Rejects submission of pre-onboarding bills whose billstatus is anything other than A or G,
 * adding one non-fatal error per failing bill.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * hom-opplugin-预入职单单据状态校验
 *
 */
public class PreOnBrdBillStatusValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject dy = dataEntity.getDataEntity();
			String billStatus = dy.getString("billstatus");
			// Both constants sit on the left, so a null or empty status fails the check instead of
			// throwing.
			if (!"A".equals(billStatus) && !"G".equals(billStatus)) {
				String msg = ResManager.loadKDString("只能提交单据状态为“暂存”“待重新提交”的单据。",
						"PreOnBrdBillStatusValidator_0", "hr-hom-opplugin");
				addErrorMessage(dataEntity, msg);
			}
		}
	}
}
