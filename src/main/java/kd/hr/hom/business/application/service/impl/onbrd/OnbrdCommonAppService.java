/*
 * Collects validations shared by onboarding bills. These include duplicate values among
 * prospective bills, permission lookup, clashes of employee number or certificate with existing
 * employees, validity of versioned organization data on the effective date, required fields for
 * confirmation, and bank card format. Each bill-level check returns messages keyed by bill id.
 * Most checks only include bills that fail, while confirmOnBrdValidateMustInputField gives every
 * bill an entry. Several checks share PROSPECTIVE_STATUSES, so only bills waiting to start or in
 * process are compared.
 */
package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职通用应用服务实现
 */
public class OnbrdCommonAppService implements IOnbrdCommonAppService {

    /**
     * 有版本的组织字段及其实体
     */
    private static final Map<String, String> ORG_FIELD_ENTITY = new LinkedHashMap<>();

    static {
        // Insertion order sets the order of the messages: administrative organization, then
        // position, then job.
        ORG_FIELD_ENTITY.put("ba_po_adminorg", "haos_adminorghr");
        // Position data lives in its own versioned entity.
        ORG_FIELD_ENTITY.put("ba_po_position", "hbpm_positionhr");
        // Job data lives in its own versioned entity.
        ORG_FIELD_ENTITY.put("ba_po_job", "hbjm_jobhr");
    }

    /** 拟入职人员的入职状态：待启动、入职流程中 */
    private static final List<String> PROSPECTIVE_STATUSES =
        List.of(OnbrdStatusEnum.WAIT_START.getValue(), OnbrdStatusEnum.WAIT_ONBRD.getValue());

    /** 银行卡号：8 至 30 位数字 */
    private static final Pattern BANK_CARD_NUMBER = Pattern.compile("\\d{8,30}");

    @Override
    public String validPhoneAndNum(DynamicObject onbrdBill, String fieldKey, String newValue) {
        // An empty value has nothing to clash with, so the result is an empty string.
        if (HRStringUtils.isEmpty(newValue)) {
            return "";
        }
        // The current bill is excluded so it does not clash with itself, and only prospective
        // bills count.
        QFilter filter = new QFilter(fieldKey, "=", newValue).and(new QFilter("id", "!=", onbrdBill.getLong("id")))
            .and(new QFilter("enrollstatus", "in", PROSPECTIVE_STATUSES));
        // Returns the clashing bills' candidate numbers joined with "、", or an empty string when
        // there are none.
        return Arrays.stream(HomCommonRepository.queryDynamicObjects("hom_onbrdinfo", "candidatenumber",
            new QFilter[] {filter})).map(bill -> bill.getString("candidatenumber")).collect(Collectors.joining("、"));
    }

    /**
     * 权限：perm_userpermitem 中有当前用户在该应用表单上的权限项记录
     */
    @Override
    public boolean checkPermission(String formId, String permItemId, String appNumber) {
        // Matches the current user plus form, permission item and application exactly.
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("form", "=", formId)
            .and("permitem", "=", permItemId).and("appnumber", "=", appNumber);
        // Any matching row grants permission.
        return HomCommonRepository.queryDynamicObject("perm_userpermitem", "id", new QFilter[] {filter}) != null;
    }

    /**
     * 工号被其他员工使用，或证件与其他员工的人员相同（再入职的原员工除外）
     */
    @Override
    public Map<Long, String> checkPersonIfExisted(DynamicObject[] onbrdBills) {
        // Only bills with a clash get an entry.
        Map<Long, String> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            // The former employee id of a rehire is the one employee whose number and person may
            // be reused.
            long oldEmployeeId = bill.getLong("bb_em_tid.id");
            List<String> repeatItems = new ArrayList<>(2);
            // The number check excludes only the bill's own former employee.
            if (isEmpNumberUsedByOthers(bill.getString("ba_em_empnumber"), oldEmployeeId)) {
                repeatItems.add(ResManager.loadKDString("工号", "OnbrdCommonAppService_0", "hr-hom-business"));
            }
            String certNumber = bill.getString("certificatenumber");
            if (HRStringUtils.isNotEmpty(certNumber)) {
                // Finds the former employee's person so that this person's certificate is not
                // reported.
                DynamicObject oldEmployee = HomCommonRepository.queryDynamicObjectByPk("hrpi_employee", "person", oldEmployeeId);
                // Without a former employee the id is 0, so the filter excludes no real person.
                long oldPersonId = oldEmployee == null ? 0L : oldEmployee.getLong("person");
                // A clash needs the same number and certificate type on a person other than the
                // former one.
                QFilter samePerson = new QFilter("certificatenumber", "=", certNumber)
                    .and("certificatetype", "=", bill.getLong("certificatetype.id")).and("id", "!=", oldPersonId);
                if (HomCommonRepository.queryDynamicObject("hrpi_person", "id", new QFilter[] {samePerson}) != null) {
                    repeatItems.add(ResManager.loadKDString("证件号码", "OnbrdCommonAppService_1", "hr-hom-business"));
                }
            }
            if (!repeatItems.isEmpty()) {
                // Clashing items are joined with "、", for example employee number and certificate
                // number together.
                result.put(bill.getLong("id"), String.join("、", repeatItems));
            }
        }
        return result;
    }

    /**
     * 工号已被其他员工使用；工号为空时为 false
     *
     * @param ownEmployeeId 再入职人员的原员工id，可沿用其工号；没有时为 0
     */
    public static boolean isEmpNumberUsedByOthers(String empNumber, long ownEmployeeId) {
        // Short-circuits, so an empty number is never queried and returns false.
        return HRStringUtils.isNotEmpty(empNumber) && HomCommonRepository.queryDynamicObject("hrpi_employee", "id",
            new QFilter[] {new QFilter("number", "=", empNumber).and("id", "!=", ownEmployeeId)}) != null;
    }

    /**
     * 字段所选数据有生效日期（bsed）时，其业务对象（boid）在入职单生效日期须有生效中的版本（bsed 至 bsled）
     */
    @Override
    public Map<Long, String> validateEffectDateWithOrgField(DynamicObject[] onbrdBills) {
        // Only bills with at least one invalid field get an entry.
        Map<Long, String> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            Date effectDate = bill.getDate("b_effectivedate");
            // Without an effective date there is nothing to compare, so the bill passes.
            if (effectDate == null) {
                continue;
            }
            StringBuilder errMsg = new StringBuilder();
            // Each versioned field is checked against its own entity.
            ORG_FIELD_ENTITY.forEach((field, entity) -> {
                // Loads the data currently selected in this field.
                DynamicObject selected = HomCommonRepository.queryDynamicObjectByPk(entity, "", bill.getLong(field + ".id"));
                // Unselected fields and data without a start date are skipped.
                if (selected == null || selected.getDate("bsed") == null) {
                    return;
                }
                // A boid of 0 means the row is its own business object: id 100 with boid 0 gives
                // 100, and id 101 with boid 100 also gives 100.
                long boId = selected.getLong("boid") == 0L ? selected.getLong("id") : selected.getLong("boid");
                // Any version of that business object passes if it starts on or before the
                // effective date and is open-ended or ends on or after it.
                QFilter[] filters = {new QFilter("boid", "=", boId).or("id", "=", boId), new QFilter("bsed", "<=", effectDate),
                    new QFilter("bsled", "is null", null).or("bsled", ">=", effectDate)};
                if (HomCommonRepository.queryDynamicObject(entity, "id", filters) == null) {
                    // Messages for several fields are appended with no separator between them.
                    errMsg.append(ResManager.loadKDString("“{0}”在生效日期{1}未生效或已失效，请重新选择。",
                            "OnbrdCommonAppService_5", "hr-hom-business", selected.getString("name"),
                            HRDateTimeUtils.format(effectDate, "yyyy-MM-dd")));
                }
            });
            if (errMsg.length() > 0) {
                result.put(bill.getLong("id"), errMsg.toString());
            }
        }
        return result;
    }

    /**
     * 确认入职必录：用工关系类型、变动操作
     */
    @Override
    public Map<Long, Optional<String>> confirmOnBrdValidateMustInputField(DynamicObject[] onbrdBills) {
        // Every bill gets an entry, and an empty Optional means nothing is missing.
        Map<Long, Optional<String>> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            List<String> missing = new ArrayList<>(2);
            if (HRObjectUtils.isEmpty(bill.get("ba_e_laborreltype"))) {
                missing.add(ResManager.loadKDString("用工关系类型", "OnbrdCommonAppService_2", "hr-hom-business"));
            }
            if (HRObjectUtils.isEmpty(bill.get("affaction"))) {
                missing.add(ResManager.loadKDString("变动操作", "OnbrdCommonAppService_3", "hr-hom-business"));
            }
            // Missing names are joined with ”、“ inside the quoted template, so two gaps read as
            // “first”、“second”.
            result.put(bill.getLong("id"), missing.isEmpty() ? Optional.empty()
                : Optional.of(ResManager.loadKDString("请填写“{0}”后再确认入职。", "OnbrdCommonAppService_4",
                    "hr-hom-business", new Object[] {String.join("”、“", missing)})));
        }
        return result;
    }

    /**
     * 只比对其他拟入职人员（待启动、入职流程中的入职单）
     */
    @Override
    public Set<DynamicObject> validSameFieldByHomForPre(List<String> fieldNames, List<DynamicObject> onBrdList) {
        // Results from all fields are merged, and a bill matching on several fields appears once.
        Set<DynamicObject> result = new HashSet<>();
        for (String fieldName : fieldNames) {
            // Blank values are dropped, and duplicates collapse before querying.
            Set<String> values = onBrdList.stream().map(onBrd -> onBrd.getString(fieldName))
                    .filter(HRStringUtils::isNotBlank).collect(Collectors.toSet());
            if (!values.isEmpty()) {
                // The given bills are not excluded, so a prospective bill in the list also matches
                // its own value.
                QFilter[] filters = {new QFilter(fieldName, "in", values), new QFilter("enrollstatus", "in", PROSPECTIVE_STATUSES)};
                result.addAll(Arrays.asList(HomCommonRepository.queryDynamicObjects("hom_onbrdinfo", "", filters)));
            }
        }
        return result;
    }

    @Override
    public Optional<String> checkAccount(String bankCardNumber) {
        // matches() tests the whole string: "12345678" passes, while seven digits or any space or
        // dash fails.
        if (BANK_CARD_NUMBER.matcher(bankCardNumber).matches()) {
            return Optional.empty();
        }
        return Optional.of(ResManager.loadKDString("银行卡号应为8至30位数字，请修改。", "OnbrdCommonAppService_6",
            "hr-hom-business"));
    }

    @Override
    public String validCandidate(Set<Long> candidateIds) {
        // Looks for prospective bills that already use any of the candidates.
        QFilter filter = new QFilter("candidate", "in", candidateIds).and("enrollstatus", "in", PROSPECTIVE_STATUSES);
        // Bills without a candidate number are dropped, and each number is listed once, joined
        // with "、".
        return Arrays.stream(IOnbrdBillDomainService.getInstance().findOnbrdBills("candidate", new QFilter[] {filter}))
            .map(bill -> bill.getString("candidate.number")).filter(Objects::nonNull).distinct()
            .collect(Collectors.joining("、"));
    }

    @Override
    public Set<DynamicObject> batchValidSingleField(List<DynamicObject> onbrdBills, String fieldName) {
        // Reference fields are compared by id, and empty values and id 0 are dropped; two bills
        // both pointing to id 7 give the single value 7.
        Set<Object> values = onbrdBills.stream().map(bill -> bill.get(fieldName))
            .map(value -> value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : value)
            .filter(value -> !HOMObjectUtils.isEmpty(value) && !Long.valueOf(0L).equals(value)).collect(Collectors.toSet());
        // Returns a new mutable set when there is nothing to compare.
        if (values.isEmpty()) {
            return new LinkedHashSet<>();
        }
        // The bills being checked are excluded so they do not match each other.
        Set<Long> ids = onbrdBills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toSet());
        QFilter filter = new QFilter(fieldName, "in", values).and("id", "not in", ids)
            .and("enrollstatus", "in", PROSPECTIVE_STATUSES);
        // Query order is kept, and only the field, certificate type and candidate are loaded.
        return new LinkedHashSet<>(List.of(HomCommonRepository.queryDynamicObjects("hom_onbrdinfo",
            fieldName + ",certificatetype,candidate", new QFilter[] {filter})));
    }
}
