/*
 * Builds user messages naming the field values that clash with existing onboarding or
 * pre-onboarding bills. Both public methods pass a field list to getRepeatFields and wrap the
 * result in a localized template. getRepeatErrorMessage also appends the non-blank person
 * integration messages, one per line.
 */
package kd.hr.hom.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 预入职重复校验的提示信息
 */
public final class PreOnBrdCommonUtil {

    private PreOnBrdCommonUtil() {
    }

    /**
     * 合并与入职单重复的信息和人员信息集成提示；都没有时为空串
     *
     * @param onBrdRepeatDys 与入职信息重复的入职单
     * @param onBrdList 入职信息
     * @param personCheckResult 人员信息集成提示，值为提示文本
     */
    public static String getRepeatErrorMessage(Set<DynamicObject> onBrdRepeatDys, List<DynamicObject> onBrdList,
            Map<String, String> personCheckResult) {
        List<String> messages = new ArrayList<>();
        // For onboarding bills the phone, certificate number and personal email are compared; the
        // employee number is not.
        String repeatFields = getRepeatFields(onBrdList, onBrdRepeatDys, new String[] {"phone", "certificatenumber", "peremail"});
        if (!repeatFields.isEmpty()) {
            messages.add(ResManager.loadKDString("{0}与已有入职单重复，请修改。", "PreOnBrdCommonUtil_0",
                "hr-hom-common", repeatFields));
        }
        // The map may be null, and blank messages are skipped.
        if (personCheckResult != null) {
            personCheckResult.values().stream().filter(HRStringUtils::isNotBlank).forEach(messages::add);
        }
        // With no messages the join yields an empty string.
        return String.join("\n", messages);
    }

    /**
     * 与其他预入职单重复的信息；没有时为空串
     *
     * @param entryData 本单的分录
     * @param clashingPreOnbrds 与分录重复的其他预入职单
     */
    public static String getRepeatErrorMessageForPre(List<DynamicObject> entryData, Set<DynamicObject> clashingPreOnbrds) {
        // For pre-onboarding bills the employee number is compared as well.
        String repeatFields = getRepeatFields(entryData, clashingPreOnbrds,
            new String[] {"phone", "certificatenumber", "peremail", "employeeno"});
        // The joined field list fills the {0} placeholder.
        return repeatFields.isEmpty() ? "" : ResManager.loadKDString("{0}与已有预入职单重复，请修改。",
            "PreOnBrdCommonUtil_1", "hr-hom-common", repeatFields);
    }

    /**
     * 各行中与重复数据取值相同的字段，如：联系电话“13800000000”、证件号码“110101199003077777”
     */
    private static String getRepeatFields(Collection<DynamicObject> rows, Collection<DynamicObject> repeatDys,
            String[] fields) {
        // A LinkedHashSet keeps field order and drops repeats, e.g. two rows with the same phone
        // give one entry.
        Set<String> repeatFields = new LinkedHashSet<>();
        // Null rows, or null or empty repeatDys, give an empty string.
        if (rows == null || repeatDys == null || repeatDys.isEmpty()) {
            return "";
        }
        for (String field : fields) {
            Set<String> usedValues = new HashSet<>();
            for (DynamicObject repeatDy : repeatDys) {
                // The header value is collected too, so person fields held on the header of the
                // clashing bill are matched.
                usedValues.add(repeatDy.getString(field));
                // 预入职单的人员信息在分录上
                Object entries = repeatDy.get("entryentity");
                // Entry values are added only when the clashing bill carries an entry collection.
                if (entries instanceof Collection) {
                    ((Collection<?>) entries).forEach(entry -> usedValues.add(((DynamicObject) entry).getString(field)));
                }
            }
            for (DynamicObject row : rows) {
                String value = row.getString(field);
                // Blank row values are skipped, so a null or empty value collected above never
                // causes a match.
                if (HRStringUtils.isNotBlank(value) && usedValues.contains(value)) {
                    // Each clash is written as field label plus the value in Chinese quotes.
                    repeatFields.add(getFieldName(field) + "“" + value + "”");
                }
            }
        }
        // Clashes are joined with the Chinese enumeration comma.
        return String.join("、", repeatFields);
    }

    private static String getFieldName(String field) {
        switch (field) {
            case "phone":
                return ResManager.loadKDString("联系电话", "PreOnBrdCommonUtil_2", "hr-hom-common");
            case "certificatenumber":
                return ResManager.loadKDString("证件号码", "PreOnBrdCommonUtil_3", "hr-hom-common");
            case "peremail":
                return ResManager.loadKDString("个人邮箱", "PreOnBrdCommonUtil_4", "hr-hom-common");
            // Any field not listed above, including employeeno, gets the employee-number label.
            default:
                return ResManager.loadKDString("工号", "PreOnBrdCommonUtil_5", "hr-hom-common");
        }
    }
}
