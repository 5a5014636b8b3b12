/*
 * Rejects saving an identity-card certificate when the same candidate already holds a different
 * identity-card certificate. validate walks every data entity, hands the record to
 * judgeCreTypeIfDuplicate, and on a hit adds a fatal error that names the credential type. The
 * helper fetches the candidate's existing certificates from CertificatePageServiceImpl as a map of
 * certificate id to type id, and compares each one with the IDCARD type.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;
import kd.hr.hom.common.enums.InfoGroupCertTypeEnum;

/**
 * @description: 新增证件时，校验证件类型是否重复
 */
public class CertificateCreDuplicateValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity entity : dataEntities) {
			DynamicObject dataDy = entity.getDataEntity();
			DynamicObject credentialsType = dataDy.getDynamicObject("credentialstype");
			if (this.judgeCreTypeIfDuplicate(dataDy)) {
				// The type is read here only to fill the message, so an empty type gives an empty
				// name rather than a failure.
				String creTypeName = HRObjectUtils.isEmpty(credentialsType) ? "" : credentialsType.getString("name");
				this.addFatalErrorMessage(entity, String.format(
						ResManager.loadKDString("检测到已有“%s”数据，请先删除已有证件再进行新增。", "CertificateCreDuplicateValidator_0",
								"hr-hom-opplugin", new Object[0]), creTypeName));
			}

		}
	}

	/**
	 * 判断证件类型是否重复
	 *
	 * @param certificateInfo 证件信息
	 */
	private boolean judgeCreTypeIfDuplicate(DynamicObject certificateInfo) {

		DynamicObject credentialsType = certificateInfo.getDynamicObject("credentialstype");
		// A missing credential type becomes 0, so the comparison below runs without a null check.
		long creTypeId = HRObjectUtils.isEmpty(credentialsType) ? 0 : credentialsType.getLong("id");
		Long candidateId = HRJSONUtils.getLongValOfCustomParam(certificateInfo.getLong("candidate.id"));
		long id = certificateInfo.getLong("id");
		// 获取所有证件类型Id
		Map<Long, Long> creTypeIdMap = new CertificatePageServiceImpl().getCreTypeIdMap(candidateId);
		for (Map.Entry<Long, Long> entry : creTypeIdMap.entrySet()) {
			// Skipping the entry whose key is this record's id stops an identity card that is
			// being edited from matching itself.
			if (id != (entry.getKey())) {
				if (InfoGroupCertTypeEnum.IDCARD.getId().equals(entry.getValue())) {
					// Both sides must be IDCARD. For example, with the map {101→IDCARD}, saving
					// record 102 as IDCARD returns true, while saving record 101 skips its own
					// entry and returns false.
					if (InfoGroupCertTypeEnum.IDCARD.getId().equals(creTypeId)) //如果已存在身份证，新增新身份证，则报错
						return true;
				}
			}

		}
		return false;
	}

}
