package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职通用应用服务
 */
public class OnbrdCommonAppService implements IOnbrdCommonAppService {

    @Override
    public String validPhoneAndNum(DynamicObject onbrdBill, String fieldKey, String newValue) {
        if (HRStringUtils.isEmpty(newValue)) {
            return "";
        }
        QFilter filter = new QFilter(fieldKey, "=", newValue).and(new QFilter("id", "!=", onbrdBill.getLong("id")))
            .and(new QFilter("enrollstatus", "in",
                Arrays.asList(OnbrdStatusEnum.WAIT_START.getValue(), OnbrdStatusEnum.WAIT_ONBRD.getValue())));
        return Arrays.stream(HomCommonRepository.queryDynamicObjects("hom_onbrdinfo", "candidatenumber",
            new QFilter[] {filter})).map(bill -> bill.getString("candidatenumber")).collect(Collectors.joining("、"));
    }

    /**
     * 权限：perm_userpermitem 中有当前用户在该应用表单上的权限项记录
     */
    @Override
    public boolean checkPermission(String formId, String permItemId, String appNumber) {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("form", "=", formId)
            .and("permitem", "=", permItemId).and("appnumber", "=", appNumber);
        return HomCommonRepository.queryDynamicObject("perm_userpermitem", "id", new QFilter[] {filter}) != null;
    }

    /**
     * 工号被其他员工使用，或证件与其他员工的人员相同（再入职的原员工除外）
     */
    @Override
    public Map<Long, String> checkPersonIfExisted(DynamicObject[] onbrdBills) {
        Map<Long, String> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            long oldEmployeeId = bill.getLong("bb_em_tid.id");
            List<String> repeatItems = new ArrayList<>(2);
            String empNumber = bill.getString("ba_em_empnumber");
            if (HRStringUtils.isNotEmpty(empNumber) && HomCommonRepository.queryDynamicObject("hrpi_employee", "id",
                new QFilter[] {new QFilter("number", "=", empNumber).and("id", "!=", oldEmployeeId)}) != null) {
                repeatItems.add(ResManager.loadKDString("工号", "OnbrdCommonAppService_0", "hr-hom-business"));
            }
            String certNumber = bill.getString("certificatenumber");
            if (HRStringUtils.isNotEmpty(certNumber)) {
                DynamicObject oldEmployee = HomCommonRepository.queryDynamicObjectByPk("hrpi_employee", "person", oldEmployeeId);
                long oldPersonId = oldEmployee == null ? 0L : oldEmployee.getLong("person");
                QFilter samePerson = new QFilter("certificatenumber", "=", certNumber)
                    .and("certificatetype", "=", bill.getLong("certificatetype.id")).and("id", "!=", oldPersonId);
                if (HomCommonRepository.queryDynamicObject("hrpi_person", "id", new QFilter[] {samePerson}) != null) {
                    repeatItems.add(ResManager.loadKDString("证件号码", "OnbrdCommonAppService_1", "hr-hom-business"));
                }
            }
            if (!repeatItems.isEmpty()) {
                result.put(bill.getLong("id"), String.join("、", repeatItems));
            }
        }
        return result;
    }

    /**
     * 确认入职必录：用工关系类型、变动操作
     */
    @Override
    public Map<Long, Optional<String>> confirmOnBrdValidateMustInputField(DynamicObject[] onbrdBills) {
        Map<Long, Optional<String>> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            List<String> missing = new ArrayList<>(2);
            if (HRObjectUtils.isEmpty(bill.get("ba_e_laborreltype"))) {
                missing.add(ResManager.loadKDString("用工关系类型", "OnbrdCommonAppService_2", "hr-hom-business"));
            }
            if (HRObjectUtils.isEmpty(bill.get("affaction"))) {
                missing.add(ResManager.loadKDString("变动操作", "OnbrdCommonAppService_3", "hr-hom-business"));
            }
            result.put(bill.getLong("id"), missing.isEmpty() ? Optional.empty()
                : Optional.of(ResManager.loadKDString("请填写“{0}”后再确认入职。", "OnbrdCommonAppService_4",
                    "hr-hom-business", new Object[] {String.join("”、“", missing)})));
        }
        return result;
    }
}
