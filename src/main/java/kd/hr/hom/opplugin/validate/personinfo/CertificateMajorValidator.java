/*
 * Rejects deleting any certificate whose ismajor flag is set, adding one fatal error per such
 * entity. It reads only the entity's own field and runs no query.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @description: 删除证件时，校验是否为主证件
 */
public class CertificateMajorValidator extends AbstractValidator {
	@Override
	public void validate() {

		for (ExtendedDataEntity entity : this.dataEntities) {
			DynamicObject dataDy = entity.getDataEntity();
			boolean isMajor = dataDy.getBoolean("ismajor");
			if (isMajor) {
				String remark = ResManager.loadKDString("主证件无法删除。", "CertificateMajorValidator_0",
						"hr-hom-opplugin", new Object[0]);
				this.addFatalErrorMessage(entity, remark);
			}
		}
	}
}
