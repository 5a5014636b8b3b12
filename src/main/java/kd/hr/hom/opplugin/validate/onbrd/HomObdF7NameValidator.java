/*
 * Finds entries referring to a person already used by other onboarding records. One batch service
 * call returns the conflicting records, which are grouped by person id. Each entry whose person id
 * appears gets an error naming the candidate number of the first conflict. Elapsed time is logged.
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

public class HomObdF7NameValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdF7NameValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // 构造操作对象
        DynamicObject[] onbrdInfoList = Arrays.stream(this.getDataEntities())
                .map(ExtendedDataEntity::getDataEntity)
                .toArray(DynamicObject[]::new);
        // 查询出所有重复姓名的入职单
        Set<DynamicObject> repeatDys = IOnbrdCommonAppService.getInstance().batchValidSingleField(Arrays.asList(onbrdInfoList), "bb_em_tid");
        //空或者没有重复数据，跳过
        if (CollectionUtils.isEmpty(repeatDys)) {
            // An empty or null result ends validation early, skipping the timing log.
            return;
        }

        // Records with person id 0 are dropped, so an unset reference never counts as a duplicate.
        Map<Long, List<DynamicObject>> map = repeatDys.stream()
                .filter(dy -> dy.getLong("bb_em_tid.id") != 0)
                .collect(Collectors.groupingBy(dy -> dy.getLong("bb_em_tid.id")));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String name = dy.getString("bb_em_tid");
            // Entries whose reference reads as blank are skipped before the reference object is
            // dereferenced on the next line.
            if (HRStringUtils.isEmpty(name)) {
                continue;
            }
            // The boxed id equals the autoboxed grouping keys by value, so map.get finds the
            // matching group.
            Long personId = dy.getDynamicObject("bb_em_tid").getLong("id");
            List<DynamicObject> list = map.get(personId);
            if (!CollectionUtils.isEmpty(list)) {
                // Only the first conflicting record's candidate number is shown, whatever its
                // position in the set.
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“姓名”与已有拟入职人员%s数据重复，请检查。",
                        "HomObdF7NameValidator_0", "hr-hom-opplugin"), list.get(0).getString("candidate.number")));
            }
        }

        // The cost covers the batch call, grouping and message loop.
        LOG.info("###HomObdF7NameValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
