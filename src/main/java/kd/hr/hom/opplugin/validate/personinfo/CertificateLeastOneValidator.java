/*
 * Stops a certificate from being deleted when it is the candidate's last one. For each entity it
 * loads every hcf_cancre row for the record's candidate through IHcfDataDomainService, keyed by
 * candidate id. It adds a fatal error when exactly one row remains, because that row is the one
 * being deleted.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;

/**
 * @description: 删除证件时，校验是否存在多于一条记录
 */
public class CertificateLeastOneValidator extends AbstractValidator {

	@Override
	public void validate() {

		for (ExtendedDataEntity entity : this.dataEntities) {
			DynamicObject dataDy = entity.getDataEntity();
			long candidateId = dataDy.getLong("candidate.id");
			IHcfDataDomainService service = ServiceFactory.getService(IHcfDataDomainService.class);
			Map<Long, DynamicObjectCollection> map = service.queryMultiRowEntity(Collections.singleton(candidateId),
					"hcf_cancre", "id,candidate");
			DynamicObjectCollection dynamicObjectCollection = map.get(candidateId);
			// The count is taken before the deletion. A size of 1 means only this row exists, so
			// the deletion is rejected; a size of 2 lets it proceed.
			if (dynamicObjectCollection.size() == 1) {
				String remark = ResManager.loadKDString("删除失败，证件为必填项。", "CertificateLeastOneValidator_0",
						"hr-hom-opplugin", new Object[0]);
				this.addFatalErrorMessage(entity, remark);
			}
		}
	}
}
