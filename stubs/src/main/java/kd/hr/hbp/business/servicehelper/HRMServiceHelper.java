/*
 * Stand-in for the host platform's calls to other HR applications by name, and for the three services this
 * module reaches, which read and write the store:
 *   hdm IRegProbationService.setEmpRegStatus(List<Long> employee ids): sets the regularisation status
 *     "regstatus" of those employees the store has (hrpi_employee) to "1", on probation again;
 *   hlcm IHLCMService.hasSigned(Long employee id): the message that the employee has signed a labour contract
 *     (a record of hlcm_contract whose "employee" is the employee), or null;
 *   wtc wtp WTCCustomValidateService.validate(CustomValidateRuleParam): fails each employee position relation
 *     that has an attendance file (a record of wtp_attfilebase whose "empposorgrel" is the relation).
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hrpi.common.entity.CustomValidateErrorResult;
import kd.sdk.hr.hrpi.common.entity.CustomValidateRuleParam;
import kd.sdk.hr.hrpi.common.entity.CustomValidateRuleResult;

/**
 * Calls to services of other HR applications.
 */
public class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    /** Calls a method of a service of an HR application. */
    @SuppressWarnings("unchecked")
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        switch (appId + "." + serviceName + "." + methodName) {
            case "hdm.IRegProbationService.setEmpRegStatus":
                setEmpRegStatus((List<Long>) params[0]);
                return null;
            case "hlcm.IHLCMService.hasSigned":
                return hasSigned((Long) params[0]);
            default:
                throw noService(appId + "." + serviceName + "." + methodName);
        }
    }

    /** Calls a method of a service of an application of a cloud. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object[] params) {
        if ("wtc.wtp.WTCCustomValidateService.validate".equals(cloudId + "." + appId + "." + serviceName + "." + methodName)) {
            return validateAttendance((CustomValidateRuleParam) params[0]);
        }
        throw noService(cloudId + "." + appId + "." + serviceName + "." + methodName);
    }

    private static KDBizException noService(String name) {
        return new KDBizException(ResManager.loadKDString("服务{0}不存在。", "HRMServiceHelper_0", "hr-hbp-business",
                new Object[] {name}));
    }

    private static void setEmpRegStatus(List<Long> employeeIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_employee");
        for (DynamicObject employee : helper.loadDynamicObjectArray(employeeIds.toArray())) {
            employee.set("regstatus", "1");
            helper.saveOne(employee);
        }
    }

    private static String hasSigned(Long employeeId) {
        DynamicObject contract = new HRBaseServiceHelper("hlcm_contract")
                .queryOne("number", new QFilter[] {new QFilter("employee", "=", employeeId)});
        return contract == null ? null : ResManager.loadKDString("该员工已签订劳动合同（{0}），不能撤销入职。",
                "HRMServiceHelper_1", "hr-hbp-business", new Object[] {contract.getString("number")});
    }

    private static CustomValidateRuleResult validateAttendance(CustomValidateRuleParam param) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        List<CustomValidateErrorResult> errors = new ArrayList<>();
        for (Long relationId : param.getEmpPosOrgRelIdList()) {
            DynamicObject file = helper.queryOne("number", new QFilter[] {new QFilter("empposorgrel", "=", relationId)});
            if (file != null) {
                errors.add(new CustomValidateErrorResult(Collections.singletonList(ResManager.loadKDString(
                        "该任职已有考勤档案（{0}），请先处理考勤档案。", "HRMServiceHelper_2", "hr-hbp-business",
                        new Object[] {file.getString("number")})), ErrorLevel.Error));
            }
        }
        return new CustomValidateRuleResult(errors.isEmpty(),
                errors.isEmpty() ? null : ResManager.loadKDString("考勤校验未通过。", "HRMServiceHelper_3", "hr-hbp-business"),
                errors);
    }
}
