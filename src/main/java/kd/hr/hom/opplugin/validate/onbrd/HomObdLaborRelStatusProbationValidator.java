/*
 * Keeps the probation flag "isprobation" consistent with the entity's labor relation status
 * "ba_e_laborrelstatus". A status marked istrial requires isprobation to be true. The status with
 * id 1010, when it is not marked istrial, requires isprobation to be false. Each mismatch adds one
 * error that names the status.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;

public class HomObdLaborRelStatusProbationValidator extends AbstractHRBizRuleBaseValidator {

  @Override
  public void validate() {
    for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
      DynamicObject dy = dataEntity.getDataEntity();
      boolean isTrial = dy.getBoolean("ba_e_laborrelstatus.istrial");
      boolean isProbation = dy.getBoolean("isprobation");
      if (isTrial && !isProbation) {
        String msg = String.format(ResManager.loadKDString(
            "该拟入职人员的用工关系状态=%1$s，“有试用期”应等于是。", "HomObdLaborRelStatusProbationValidator_0", "hr-hom-opplugin"),
            dy.getString("ba_e_laborrelstatus.name"));
        this.addErrorMessage(dataEntity, msg);
      } else if (!isTrial && dy.getLong("ba_e_laborrelstatus.id") == 1010 && isProbation) {
        String msg = String.format(ResManager.loadKDString(
            "该拟入职人员的用工关系状态=%1$s，“有试用期”应等于否。", "HomObdLaborRelStatusProbationValidator_1", "hr-hom-opplugin"),
            dy.getString("ba_e_laborrelstatus.name"));
        this.addErrorMessage(dataEntity, msg);
      }
    }
  }

  public HomObdLaborRelStatusProbationValidator() {

  }
}
