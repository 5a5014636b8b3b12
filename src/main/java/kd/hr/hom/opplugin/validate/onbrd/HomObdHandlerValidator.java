/*
 * Rejects entities whose "handler" user is disabled. It first loads id and isforbidden for every
 * handler that is set, in one query on "bos_user", and maps each id to its forbidden flag. It then
 * checks each entity that has a handler against that map and against the handler's own "enable"
 * value. Entities without a handler pass.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;

public class HomObdHandlerValidator extends AbstractHRBizRuleBaseValidator {

  public HomObdHandlerValidator() {

  }

  @Override
  public void validate() {
    DynamicObject[] dynamicObjects = HomCommonRepository.queryDynamicObjectByPks("bos_user",
        "id,isforbidden", Arrays.stream(this.getDataEntities())
            .filter(data -> !HRObjectUtils.isEmpty(data.getDataEntity().get("handler")))
            .map(o -> o.getDataEntity().getLong("handler.id")).toArray());
    Map<Long, Boolean> forbiddenMap = Arrays.stream(dynamicObjects).collect(Collectors
        .toMap(obj -> obj.getLong("id"), dynamicObject -> dynamicObject.getBoolean("isforbidden")));
    for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
      DynamicObject dy = dataEntity.getDataEntity();
      if (!HRObjectUtils.isEmpty(dy.getDynamicObject("handler"))) {
        long handlerId = dy.getLong("handler.id");
        // A handler id that the query did not return counts as not forbidden, so only the enable
        // check can fail it.
        boolean isforbidden = forbiddenMap.getOrDefault(handlerId, false);
        String enable = dy.getString("handler.enable");
        // Either condition alone fails the entity. The enable value must be exactly the string
        // "1", so null or any other value fails.
        if (isforbidden || !"1".equals(enable)) {
          String errorMsg = ResManager.loadKDString("入职跟踪人已离职，请修改入职跟踪人信息。", "HomObdHandlerValidator_0",
              "hr-hom-opplugin");
          this.addErrorMessage(dataEntity, errorMsg);
        }
      }
    }

  }
}
