/*
 * Checks employee numbers typed on entries against persons already in the system. Every entry's
 * isreplacenumber flag is first reset to "0". The distinct non-blank numbers are then looked up in
 * one query. For each entry whose number belongs to an existing person, a message is added when
 * the number would be replaced and the replace-number switch is off. Elapsed time is logged.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.common.ReentryRuleService;

public class HomObdEmpNumEnhanceValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdFieldMustValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // The reset runs before any early return, so every entry ends with "0" even when no number
        // matches an existing person.
        Arrays.stream(this.getDataEntities())
                .forEach(row -> row.getDataEntity().set("isreplacenumber", "0"));
        // 填写工号不为空的业务单据
        Set<String> numbers = Arrays.stream(this.getDataEntities())
                .filter(row -> HRStringUtils.isNotEmpty(row.getDataEntity().getString("ba_em_empnumber")))
                .map(row -> row.getDataEntity().getString("ba_em_empnumber"))
                .collect(Collectors.toSet());
        // 查询出系统已经存在的人员
        DynamicObject[] dynamicObjects = ReentryRuleService.getInstance().queryEmpentrelInfoByNumber(numbers.toArray(new String[0]));
        //空或者没有重复数据，跳过
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            // This return also skips the timing log.
            return;
        }

        // Maps each existing employee number to a person name. When several rows share a number,
        // the merge keeps the first name, so toMap does not throw. For example, two rows for
        // number N with names A and B give N→A.
        Map<String, String> numberToName = Arrays.stream(dynamicObjects)
                .collect(Collectors.toMap((dy -> dy.getString("empnumber")), dy -> dy.getString("name"),
                        (k1, k2) -> k1));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            String number = dy.getString("ba_em_empnumber");
            if (HRStringUtils.isEmpty(number)) {
                continue;
            }
            // The name serves only as a presence marker. An empty result, whether the number is
            // unknown or the person has no name, means no clash, and the entry is skipped.
            String oldName = numberToName.getOrDefault(number, "");
            // 如果数据库数据重复
            if (HRStringUtils.isEmpty(oldName)) {
                continue;
            }
            // 是否替换工号
            boolean replaceNumber = ReentryRuleService.getInstance().isReplaceNumber(dy);
            // 替换工号
            if (replaceNumber) {
                // 替换工号开关
                boolean replaceNumberSwitch = ReentryRuleService.getInstance().queryReplaceNumberSwitch();
                // The switch is queried again for every clashing entry inside the loop. A message
                // appears only when replacement applies and the switch is off.
                if (!replaceNumberSwitch) {
                    String msg = ResManager.loadKDString("“工号”与系统已有数据重复，请重新输入。", "HomObdEmpNumEnhanceValidator_1",
                            "hr-hom-opplugin");
                    // Uses addMessage rather than the addErrorMessage the sibling validators call.
                    this.addMessage(dataEntity, msg);
                }
            }
        }
        LOG.info("###HomObdEmpNumEnhanceValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
