/*
 * Finds entries whose employee number duplicates other onboarding records through one batch
 * service call that returns the conflicting records. Those records are grouped by number. Each
 * entry whose number matches gets an error naming the candidate number of the first conflict.
 * Elapsed time is logged.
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

public class HomObdEmpNumValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdFieldMustValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // 构造操作对象
        DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities())
                .map(ExtendedDataEntity::getDataEntity)
                .toArray(DynamicObject[]::new);
        // The service receives the whole batch and the field name, and returns the records found
        // to conflict on it.
        Set<DynamicObject> repeatDys = IOnbrdCommonAppService.getInstance().batchValidSingleField(Arrays.asList(onbrdInfoList), "ba_em_empnumber");
        //空或者没有重复数据，跳过
        if (CollectionUtils.isEmpty(repeatDys)) {
            // An empty or null result ends validation early and also skips the timing log.
            return;
        }

        // Blank numbers are filtered out, so they never become keys and never count as duplicates.
        Map<String, List<DynamicObject>> map = repeatDys.stream()
                .filter(dy -> !HRStringUtils.isEmpty(dy.getString("ba_em_empnumber")))
                .collect(Collectors.groupingBy(dy -> dy.getString("ba_em_empnumber")));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String empNumber = dy.getString("ba_em_empnumber");
            // There is no blank check here, unlike the email validator. An entry with a blank
            // number still finds no list, because blank keys were filtered out above.
            List<DynamicObject> list = map.get(empNumber);
            if (!CollectionUtils.isEmpty(list)) {
                // The first record in the list decides which candidate number is shown when there
                // are several conflicts.
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“工号”与已有拟入职人员%s数据重复，请检查。",
                        "HomObdEmpNumValidator_0", "hr-hom-opplugin"), list.get(0).getString("candidate.number")));
            }
        }

        LOG.info("###HomObdEmpNumValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
