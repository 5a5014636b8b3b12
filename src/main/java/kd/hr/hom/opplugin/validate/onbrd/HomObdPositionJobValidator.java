/*
 * Runs permission checks for position and job on each onboarding entity. One
 * CommonPermissionValidateService is built for the whole batch of "hom_onbrdinfo" entities, using
 * the app number from the "appnumber" option (default "hom") and the current user. For each
 * entity, a per-organization flag from EmpJobRelUtils.getEvaluationJobIsCtr is passed to the
 * service together with the entity. Any non-empty message the service returns becomes that
 * entity's error.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.business.domain.odc.service.CommonPermissionValidateService;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.common.util.EmpJobRelUtils;

public class HomObdPositionJobValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdPositionJobValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    ExtendedDataEntity[] dataEntities = getDataEntities();

    List<DynamicObject> onbrdInfoList =
        Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity)
            .collect(Collectors.toList());
    // The service receives the full list up front, so it sees the whole batch before any single
    // entity is validated.
    CommonPermissionValidateService validateService = new CommonPermissionValidateService(
        onbrdInfoList, "hom_onbrdinfo",
            getOption().getVariableValue("appnumber", "hom"),
            RequestContext.getOrCreate().getCurrUserId());

    for (ExtendedDataEntity dataEntity : dataEntities) {
      DynamicObject dy = dataEntity.getDataEntity();

      // 组织id
      Long orgId = dy.getLong("org_id");
      // The flag is looked up separately for each entity from its own org_id.
      boolean evaluationJobIsCtr = EmpJobRelUtils.getEvaluationJobIsCtr(orgId);
      String errMsg = validateService.validate(dy, evaluationJobIsCtr);

      // A null or empty message means the entity passed.
      if (HRStringUtils.isNotEmpty(errMsg)) {
        this.addErrorMessage(dataEntity, errMsg);
      }
    }

    LOG.info("###HomObdPositionJobValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }

}
