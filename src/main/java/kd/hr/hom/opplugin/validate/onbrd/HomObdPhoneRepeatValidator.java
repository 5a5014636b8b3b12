/*
 * Rejects entities whose phone number duplicates existing onboarding data. The whole batch is
 * handed to IOnbrdCommonAppService.batchValidSingleField for "phone", and the returned set of
 * duplicates is grouped by phone. Each entity whose non-empty phone appears in that grouping gets
 * one error naming a matching candidate's number. Nothing is done when the service returns no
 * duplicates.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

public class HomObdPhoneRepeatValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdPhoneRepeatValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    // 批量校验手机号重复
    DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities())
        .map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
    Set<DynamicObject> repeatDys = IOnbrdCommonAppService.getInstance()
        .batchValidSingleField(Arrays.asList(onbrdInfoList), "phone");

    if (CollectionUtils.isEmpty(repeatDys)) {
      return;
    }
    // Duplicates with an empty phone are dropped, so an entity's empty phone can never match.
    Map<String, List<DynamicObject>> map = repeatDys.stream()
        .filter(repeatDy -> !HRStringUtils.isEmpty(repeatDy.getString("phone")))
        .collect(Collectors.groupingBy(repeatDy -> repeatDy.getString("phone")));
    for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
      DynamicObject dy = dataEntity.getDataEntity();
      String phone = dy.getString("phone");
      if (HRStringUtils.isEmpty(phone)) {
        continue;
      }
      // Entities whose phone has no group in the map pass.
      List<DynamicObject> list = map.get(phone);
      if (CollectionUtils.isEmpty(list)) {
        continue;
      }
      // Only one record of the group is named, the first in the order the returned set is
      // iterated, even when several match.
      this.addErrorMessage(dataEntity, String.format(
          ResManager.loadKDString("“联系电话”与已有拟入职人员%s数据重复，请检查。", "HomObdPhoneRepeatValidator_0",
              "hr-hom-opplugin"),
          list.get(0).getString("candidate.number")));
    }
    LOG.info("###HomObdPhoneRepeatValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }
}
