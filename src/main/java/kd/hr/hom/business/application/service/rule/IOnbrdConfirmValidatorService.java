/*
 * Declares the checks run before onboarding is confirmed: the required fields and their
 * empty-field message, whether each organization allows future effective dates, whether the
 * position, job or administrative organization has expired, and a full recheck that gives one
 * result map per bill. The single implementation is obtained from ServiceFactory.
 */
package kd.hr.hom.business.application.service.rule;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 确认入职校验服务
 */
public interface IOnbrdConfirmValidatorService {

    static IOnbrdConfirmValidatorService getInstance() {
        return ServiceFactory.getService(IOnbrdConfirmValidatorService.class);
    }

    /**
     * 确认入职的必填字段：字段标识 -> 显示名称（可修改）
     */
    Map<String, String> getRequiredFieldNameMap(DynamicObject onbrdBill);

    /**
     * 必填字段为空时的提示
     */
    String emptyFiledCheck(List<String> emptyFieldNames, String operateKey, boolean isImport, DynamicObject onbrdBill);

    /**
     * 各单据所属组织（org.id）是否允许确认未来生效日期的入职
     */
    Map<Long, Boolean> getFutureEffectConfigMap(DynamicObject[] onbrdBills);

    /**
     * 岗位、职位、行政组织在生效日期是否已失效：入职单id -> 失效对象的名称，未失效的单据不在结果中
     */
    Map<Long, String> batchCheckIfInvalid(DynamicObject[] onbrdBills);

    /**
     * 重新校验确认入职：每张单据一个结果（id、姓名、工号、证件、生效日期、isSuccess、failReason）
     */
    Map<Long, Map<String, Object>> reCheck(DynamicObject[] onbrdBills, String operateKey);
}
