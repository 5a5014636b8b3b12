/*
 * Runs on a save that is not an import and looks for another education row of the same candidate
 * in hom_caneduexp_i through the hcf application service. A row counts as a match when its
 * admission and graduation dates, school record text and major are equal. Education level and
 * graduate school are compared too when the record sets them. A match adds an error to the first
 * data entity.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;

public class CanEduSameEduValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();
		String operateKey = getOperateKey();
		if (!HRStringUtils.equals(operateKey, "save")) {
			return;
		}
		String fromOperation = getOption().getVariableValue("fromOperation", "");
		if (HRStringUtils.equals(fromOperation, "import")) {
			return;
		}
		// Only the first data entity is examined, so this rule assumes a single-record save.
		if (validateSameEdu()) {
			this.addErrorMessage(this.getDataEntities()[0],
					ResManager.loadKDString("该条教育经历信息已存在，请勿重复添加。", "CanEduSameEduValidator_0", "hr-hom-opplugin", new Object[0]));
		}
	}

	/**
	 * Excluding the record's own id keeps an edited row from matching itself. The filter is built
	 * from exact values, so a row with different times on its dates or a different major does not
	 * count.
	 */
	private boolean validateSameEdu() {
		ExtendedDataEntity dataEntity = this.getDataEntities()[0];
		DynamicObject dy = dataEntity.getDataEntity();
		Date admissionDate = dy.getDate("admissiondate");
		Date gradutionDate = dy.getDate("gradutiondate");
		DynamicObject graduate = dy.getDynamicObject("graduateschool");
		String schoolrecord = dy.getString("schoolrecord");
		DynamicObject education = dy.getDynamicObject("education");
		String major = dy.getString("major");
		Long candidateId = dy.getLong("candidate.id");
		QFilter filter = new QFilter("admissiondate", "=", admissionDate).and("gradutiondate", "=", gradutionDate)
				.and("schoolrecord", "=", schoolrecord).and("major", "=", major).and("id", "!=", dy.getLong("id"));
		// Education and graduate school are added to the filter only when present on the record.
		if (education != null) {
			filter.and("education", "=", education.get("id"));
		}
		if (graduate != null) {
			filter.and("graduateschool", "=", graduate.get("id"));
		}
		DynamicObjectCollection eduCol = IHomToHcfAppService.getInstance().getMultiRowEntity(candidateId,
				"hom_caneduexp_i", new QFilter[] { filter });
		return HRCollUtil.isNotEmpty(eduCol);
	}
}
