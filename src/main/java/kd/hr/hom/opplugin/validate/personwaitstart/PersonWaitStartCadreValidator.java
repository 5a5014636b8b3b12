/*
 * Keeps the cadre fields consistent with the iscadre flag. A non-cadre record may not carry a
 * cadre type or an appointment dispatch number, and a cadre record must have a cadre type. Each
 * rule adds its own error, so one record can collect several messages.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 待入职人员信息表保存校验
 */
public class PersonWaitStartCadreValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            boolean isCadre = dy.getBoolean("iscadre");
            DynamicObject cadreType = dy.getDynamicObject("cadretype");
            String appDispatchNum = dy.getString("appdispatchnum");
            // Example: iscadre is false and a cadre type is selected, so the message keyed
            // PersonWaitStartCadreValidator_0 is added.
            if (!isCadre && !HRObjectUtils.isEmpty(cadreType)) {
                String msg = ResManager.loadKDString("员工为“干部”时，才允许填写“干部类别”;", "PersonWaitStartCadreValidator_0",
                        "hr-hom-opplugin", new Object[0]);
                addErrorMessage(dataEntity, msg);
            }

            // isBlank is used here, so a dispatch number made only of spaces counts as not filled
            // in.
            if (!isCadre && !HRStringUtils.isBlank(appDispatchNum)) {
                String msg = ResManager.loadKDString("员工为干部时，才允许填写任职发文文号;", "PersonWaitStartCadreValidator_1",
                        "hr-hom-opplugin", new Object[0]);
                addErrorMessage(dataEntity, msg);
            }

            // For cadres only the cadre type is required; an empty appdispatchnum passes.
            if (isCadre && HRObjectUtils.isEmpty(cadreType)) {
                String msg = ResManager.loadKDString("员工为干部时，干部类别必填。", "PersonWaitStartCadreValidator_2",
                        "hr-hom-opplugin", new Object[0]);
                addErrorMessage(dataEntity, msg);
            }
        }
    }

}
