/*
 * Checks onboarding data against people in HRPI. A person counts as former when one of its
 * employees has a quit employment relation, and as active otherwise. getActivePersons and
 * getQuitEmployee carry that rule, and the three public methods use it for duplicate tips,
 * former-employee lookup by certificate, and per-value messages.
 */
package kd.hr.hom.business.application.service.impl.hrpi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.hrpi.IHomToHrpiAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.infrastructure.client.EmpentrelService;

/**
 * 入职对人员信息（HRPI）的应用服务：人员（hrpi_person）带证件和联系方式，其员工（hrpi_employee）有离职日期（quitdate）的
 * 任职关系（hrpi_empentrel）即已离职，否则为在职
 */
public class HomToHrpiAppService implements IHomToHrpiAppService {

    @Override
    public Map<Long, String> validAllPersonWithTip(List<DynamicObject> onbrdBills, List<String> fieldNames) {
        // Only bills with at least one duplicate field get an entry.
        Map<Long, String> tips = new HashMap<>(onbrdBills.size());
        for (DynamicObject bill : onbrdBills) {
            // For each non-empty field, an active person with the same value marks a duplicate.
            // The field's display names are joined with "、", for example phone and email together.
            // This issues one query per field per bill.
            String tip = fieldNames.stream()
                .filter(field -> HRStringUtils.isNotEmpty(bill.getString(field))
                    && !getActivePersons(field, Set.of(bill.getString(field))).isEmpty())
                .map(field -> bill.getDataEntityType().getProperties().get(field).getDisplayName().toString())
                .collect(Collectors.joining("、"));
            // A bill with no duplicated field is left out of the map.
            if (HRStringUtils.isNotEmpty(tip)) {
                tips.put(bill.getLong("id"), tip);
            }
        }
        return tips;
    }

    @Override
    public Map<String, Map<String, Object>> isFormerEmployeeByCreNumberAndCreType(List<String> certificateNumbers,
            Long certificateTypeId) {
        // Only numbers held by a person with a quit employee appear as keys.
        Map<String, Map<String, Object>> result = new HashMap<>(certificateNumbers.size());
        // Persons must match both one of the numbers and the single certificate type.
        QFilter[] filters = {new QFilter("certificatenumber", "in", certificateNumbers),
            new QFilter("certificatetype", "=", certificateTypeId)};
        for (DynamicObject person : HomCommonRepository.queryDynamicObjects("hrpi_person", "certificatenumber", filters)) {
            // The first quit employee found becomes the bb_em_tid value.
            DynamicObject quitEmployee = getQuitEmployee(person.getLong("id"));
            if (quitEmployee != null) {
                Map<String, Object> formerEmployee = new HashMap<>(1);
                formerEmployee.put("bb_em_tid", quitEmployee);
                // If two persons share a number, the later one overwrites the earlier.
                result.put(person.getString("certificatenumber"), formerEmployee);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> checkAndTipByPersonFieldsForPre(List<DynamicObject> onBrdList, List<String> fieldNames) {
        // Insertion order keeps the messages grouped by field in the order given.
        Map<String, String> result = new LinkedHashMap<>();
        for (String fieldName : fieldNames) {
            // Blank values are dropped, and duplicates across bills collapse into one query value.
            Set<String> values = onBrdList.stream().map(onBrd -> onBrd.getString(fieldName))
                    .filter(HRStringUtils::isNotBlank).collect(Collectors.toSet());
            for (DynamicObject person : getActivePersons(fieldName, values)) {
                String value = person.getString(fieldName);
                // The key is field and value joined by a colon, for example "phone:" followed by
                // the number, so each duplicated value gets one message.
                result.put(fieldName + ":" + value, ResManager.loadKDString("{0}“{1}”与在职员工存在信息重复，请修改。",
                        "HomToHrpiAppService_0", "hr-hom-business", getFieldName(fieldName), value));
            }
        }
        return result;
    }

    /**
     * 该字段取值为其中之一的在职人员
     */
    private static List<DynamicObject> getActivePersons(String fieldName, Set<String> values) {
        // An empty set returns at once, so no query is built with an empty in-list.
        if (values.isEmpty()) {
            return List.of();
        }
        return Arrays.stream(HomCommonRepository.queryDynamicObjects("hrpi_person", fieldName,
                new QFilter[] {new QFilter(fieldName, "in", values)}))
            .filter(person -> getQuitEmployee(person.getLong("id")) == null).collect(Collectors.toList());
    }

    /**
     * 人员已离职的员工，没有时为 null
     */
    private static DynamicObject getQuitEmployee(long personId) {
        // Checks each employee of the person and calls EmpentrelService once per employee.
        for (DynamicObject employee : HomCommonRepository.queryDynamicObjects("hrpi_employee", "",
                new QFilter[] {new QFilter("person", "=", personId)})) {
            // A non-empty array of quit relations marks the employee as quit, and the first such
            // employee is returned.
            if (EmpentrelService.findQuiteEmpentrel(List.of(employee.getLong("id"))).length > 0) {
                return employee;
            }
        }
        return null;
    }

    /**
     * Labels for the message text.
     */
    private static String getFieldName(String fieldName) {
        switch (fieldName) {
            case "phone":
                return ResManager.loadKDString("联系电话", "HomToHrpiAppService_1", "hr-hom-business");
            case "certificatenumber":
                return ResManager.loadKDString("证件号码", "HomToHrpiAppService_2", "hr-hom-business");
            // Any field other than phone or certificate number is labelled as personal email.
            default:
                return ResManager.loadKDString("个人邮箱", "HomToHrpiAppService_3", "hr-hom-business");
        }
    }
}
