/*
 * Requires a job-system scheme on onboarding entities, but only while the effective function
 * version of "hom_onbrdinfo" is "0". Each entity is passed to PreOnbrdUtil.getImportJobscmIdsByJob
 * together with a flag that tells whether the "importtype" option is non-empty. A true result adds
 * the error to that entity.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.utils.PreOnbrdUtil;
import kd.hr.hpfs.business.application.service.config.IFunctionVersionApplicationService;

public class HomObdJobscmValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdJobscmValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    ExtendedDataEntity[] dataEntities = getDataEntities();
    String importType = this.getOption().getVariableValue("importtype", "");
    String currentEffectVersion = IFunctionVersionApplicationService
        .getInstance().getCurrentEffectVersion("hom_onbrdinfo");
    // Any other version, including null, ends validation here without checking any entity or
    // logging the elapsed time.
    if (!"0".equals(currentEffectVersion)) {
      return;
    }
    for (ExtendedDataEntity dataEntity : dataEntities) {
      DynamicObject dy = dataEntity.getDataEntity();
      // The flag is true for any non-empty importtype value; what the value contains is never
      // looked at here.
      if (PreOnbrdUtil.getInstance().getImportJobscmIdsByJob(dy, HRStringUtils.isNotEmpty(importType))) {
        this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写职位体系方案。", "HomObdJobscmValidator_0", "hr-hom-opplugin"));
      }
    }
    LOG.info("###HomObdJobscmValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }
}
