/*
 * Blocks a new onboarding for a person who already has a pre-onboarding application in progress.
 * The batch is passed to IPreOnBrdService.validatePreOnbrd, obtained from ServiceFactory, which
 * returns a table of conflicts. Each cell becomes one error on the entity its row points to,
 * quoting the bill number of the conflicting "prebatchonbrd".
 */
package kd.hr.hom.opplugin.validate.onbrd;

import com.google.common.collect.Table;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.preonbrd.IPreOnBrdService;

public class HomObdPreOnbrdValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdPreOnbrdValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities())
        .map(ExtendedDataEntity::getDataEntity)
        .toArray(DynamicObject[]::new);

    IPreOnBrdService service =
        ServiceFactory.getService(IPreOnBrdService.class);
    Table<Integer, String, DynamicObject> validatePreOnbrdMap =
        service.validatePreOnbrd(onbrdInfoList);

    // An empty table means no conflicts, and then no errors are added.
    if (!validatePreOnbrdMap.isEmpty()) {
      Set<Table.Cell<Integer, String, DynamicObject>> cells = validatePreOnbrdMap.cellSet();
      for (Table.Cell<Integer, String, DynamicObject> cell : cells) {
        // Row keys are read as 1-based positions in the data entity array, so row key 3 lands on
        // getDataEntities()[2]. A row with several cells gets one error per cell. Locale.ROOT
        // keeps the formatting the same whatever the user's locale.
        this.addErrorMessage(this.getDataEntities()[cell.getRowKey() - 1], String.format(
            Locale.ROOT, ResManager.loadKDString(
                "检测到有在途的预入职申请（单据编号：%s），不可为同一人员重复发起。",
                "HomObdPreOnbrdValidator_0",
                "hr-hom-opplugin"), cell.getValue().getString("prebatchonbrd.billno")));
      }
    }
    LOG.info("###HomObdPreOnbrdValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }
}
