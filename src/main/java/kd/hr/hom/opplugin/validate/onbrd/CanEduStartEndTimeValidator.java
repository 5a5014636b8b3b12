/*
 * Flags each education record whose admission date is on or after its graduation date. A record
 * missing either date passes.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;

/**
 * 校验教育经历的结束时间是否比开始时间早
 */
public class CanEduStartEndTimeValidator extends AbstractHRBizRuleBaseValidator{

    @Override
    public void validate(){
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            Date admissiondate = dy.getDate("admissiondate");
            Date gradutiondate = dy.getDate("gradutiondate");
            // compareTo returns 0 for equal dates, so an admission and graduation on the same date
            // fails here. The previous-work date rule lets equal dates pass.
            if (admissiondate != null && gradutiondate != null
                    && dy.getDate("admissiondate").compareTo(dy.getDate("gradutiondate")) >= 0) {
                String errorMsg = ResManager.loadKDString("开始日期必须要早于结束日期。", "CanEduStartEndTimeValidator_0", "hr-hom-opplugin", new Object[0]);
                this.addErrorMessage(dataEntity, errorMsg);
            }
        }
    }
}
