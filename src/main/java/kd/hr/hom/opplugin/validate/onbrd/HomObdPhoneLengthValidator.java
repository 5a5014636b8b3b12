/*
 * Rejects entities whose "phone" is longer than 30 characters; empty or null phones pass.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

public class HomObdPhoneLengthValidator extends AbstractHRBizRuleBaseValidator {

  @Override
  public void validate() {
    for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
      DynamicObject dy = dataEntity.getDataEntity();
      String phone = dy.getString("phone");
      // Length 30 is still accepted and 31 fails, counting Java chars as String.length does.
      if (!HRStringUtils.isEmpty(phone) && phone.length() > 30) {
        String msg = ResManager.loadKDString("字段“联系电话”输入长度超出限定范围[0，30]，请修改。",
            "HomObdPhoneLengthValidator_0", "hr-hom-opplugin");
        this.addErrorMessage(dataEntity, msg);
      }
    }
  }


  public HomObdPhoneLengthValidator() {

  }
}
