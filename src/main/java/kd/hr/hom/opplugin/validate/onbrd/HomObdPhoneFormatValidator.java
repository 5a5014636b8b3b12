/*
 * Verifies phone number format in one batched service call. Entities with a non-empty "phone" are
 * grouped by number, so each distinct number is sent only once to
 * I18nServiceHelper.batchVerifyTelephoneNumber. A failed number marks every entity that shares it.
 * Entities with an empty phone are never checked.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.i18n.api.model.TelephoneVerifyResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

public class HomObdPhoneFormatValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdPhoneFormatValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    // 联系电话去重
    Map<String, List<ExtendedDataEntity>> map =
        Arrays.stream(this.dataEntities).filter(dy -> !HRStringUtils
            .isEmpty(dy.getDataEntity().getString("phone")))
            .collect(Collectors.groupingBy(dy -> dy.getDataEntity().getString("phone")));

    // 转为list
    ArrayList<String> phoneList = new ArrayList<>(map.keySet());

    // 批量校验电话格式
    List<TelephoneVerifyResult> telephoneVerifyResults =
        I18nServiceHelper.batchVerifyTelephoneNumber(phoneList);
    // Results are paired with phoneList by index, so the i-th result is read as the verdict for
    // the i-th distinct number. For example, with phones "a", "a" and "b" the list has two
    // entries, and a failure for "a" adds an error to both entities that hold it.
    for (int i = 0; i < telephoneVerifyResults.size(); i++) {
      String empphone = phoneList.get(i);
      TelephoneVerifyResult telephoneVerifyResult = telephoneVerifyResults.get(i);
      if (!telephoneVerifyResult.isVerifySuccess()) {
        map.get(empphone).forEach(extendedDataEntity -> this.addErrorMessage(extendedDataEntity,
            ResManager.loadKDString("“联系电话”格式不正确，请修改。", "HomObdPhoneFormatValidator_0",
                "hr-hom-opplugin")));
      }
    }
    LOG.info("###HomObdPhoneFormatValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }
}
