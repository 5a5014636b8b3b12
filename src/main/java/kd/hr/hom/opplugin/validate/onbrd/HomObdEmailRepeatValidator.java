/*
 * Detects entries whose personal email duplicates that of other onboarding records. One batch
 * service call returns the conflicting records, which are then grouped by email. Each entry whose
 * email appears among them gets an error naming the candidate number of the first conflicting
 * record. Elapsed time is logged.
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

public class HomObdEmailRepeatValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdFieldMustValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // 构造操作对象
        DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities())
                .map(ExtendedDataEntity::getDataEntity)
                .toArray(DynamicObject[]::new);
        // The service gets the whole batch plus the field name. The returned set holds the records
        // found to conflict on that field.
        Set<DynamicObject> repeatDys = IOnbrdCommonAppService.getInstance().batchValidSingleField(Arrays.asList(onbrdInfoList), "peremail");
        //空或者没有重复数据，跳过
        if (CollectionUtils.isEmpty(repeatDys)) {
            // An empty or null result means nothing to report. This early return also skips the
            // timing log at the end.
            return;
        }

        // Grouping by email lets each entry find its conflicts with one map lookup. Blank emails
        // are dropped, so they never become keys. For example, two returned records sharing email
        // E give the key E with both records, and any entry with E is flagged.
        Map<String, List<DynamicObject>> map = repeatDys.stream()
                .filter(dy -> !HRStringUtils.isEmpty(dy.getString("peremail")))
                .collect(Collectors.groupingBy(dy -> dy.getString("peremail")));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String email = dy.getString("peremail");
            // Blank emails are skipped before the lookup, matching their exclusion from the map.
            if (HRStringUtils.isEmpty(email)) {
                continue;
            }
            List<DynamicObject> list = map.get(email);
            if (!CollectionUtils.isEmpty(list)) {
                // list.get(0) is whichever record came first when the set was streamed. With
                // several conflicts, only one candidate number appears in the message.
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“邮箱”与已有拟入职人员%s数据重复，请检查。",
                        "HomObdEmailRepeatValidator_0", "hr-hom-opplugin"), list.get(0).getString("candidate.number")));
            }
        }
        LOG.info("###HomObdEmailRepeatValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
