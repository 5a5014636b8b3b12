/*
 * Requires each entity to have at least a position "ba_po_position" or a job "ba_po_job".
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;

public class HomObdPositionOrJobMustValidator extends AbstractHRBizRuleBaseValidator {

  public HomObdPositionOrJobMustValidator() {

  }

  @Override
  public void validate() {
    for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
      DynamicObject dy = dataEntity.getDataEntity();
      DynamicObject positionDy = dy.getDynamicObject("ba_po_position");
      DynamicObject jobDy = dy.getDynamicObject("ba_po_job");
      // The entity fails only when both are empty; one alone, or both set, passes.
      if (HRObjectUtils.isEmpty(positionDy) && HRObjectUtils.isEmpty(jobDy)) {
        this.addErrorMessage(dataEntity, ResManager.loadKDString("岗位和职位不能同时为空，请至少填写一个。",
            "HomObdPositionOrJobMustValidator_0", "hr-hom-opplugin"));
      }
    }
  }
}
