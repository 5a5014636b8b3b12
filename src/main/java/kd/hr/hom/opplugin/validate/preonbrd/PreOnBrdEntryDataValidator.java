/*
 * Stops a bill whose entryentity collection holds no rows, since a pre-onboarding request needs at
 * least one complete person row.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * hom-opplugin-校验录入信息
 *
 */
public class PreOnBrdEntryDataValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject dy = dataEntity.getDataEntity();
			DynamicObjectCollection entryEntityDyCol = dy.getDynamicObjectCollection("entryentity");
			if (HRCollUtil.isEmpty(entryEntityDyCol)) {
				String msg = ResManager.loadKDString("入职人员信息不能为空，发起预入职申请时至少存在一行完整的信息。",
						"PreOnBrdEntryDataValidator_0", "hr-hom-opplugin");
				// Raised as a fatal error, unlike the plain errors most sibling validators add.
				addFatalErrorMessage(dataEntity, msg);
			}
		}
	}
}
