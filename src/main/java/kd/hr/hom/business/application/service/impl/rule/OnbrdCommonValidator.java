/*
 * Adds error messages to the given rows instead of throwing. One check rejects an employee number
 * that is already on another onboarding bill that has not been broken up, or that the employee
 * check reports as in use. The other check allows only ASCII letters and digits. Empty numbers
 * pass both checks.
 */
package kd.hr.hom.business.application.service.impl.rule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.impl.onbrd.OnbrdCommonAppService;
import kd.hr.hom.business.application.service.rule.IOnbrdCommonValidator;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.common.entity.HomCommonWrapper;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职通用规则校验实现
 */
public class OnbrdCommonValidator implements IOnbrdCommonValidator {

    @Override
    public void judgeEmployeenoIfDuplicate(List<HomCommonWrapper> rows) {
        for (HomCommonWrapper row : rows) {
            DynamicObject bill = row.getBizData();
            String empNumber = bill.getString("ba_em_empnumber");
            if (HRStringUtils.isEmpty(empNumber)) {
                continue;
            }
            // Leaves out this bill by id and any bill whose onboarding was broken up, so a
            // terminated bill frees its number for this check.
            QFilter otherBill = new QFilter("ba_em_empnumber", "=", empNumber).and("id", "!=", bill.getLong("id"))
                .and("enrollstatus", "!=", OnbrdStatusEnum.BREAK_UP.getValue());
            // A clash with another bill and a clash with an employee give the same message. The
            // bill's previous employee id is passed along with the number to the employee check.
            if (HomCommonRepository.queryDynamicObject("hom_onbrdinfo", "id", new QFilter[] {otherBill}) != null
                || OnbrdCommonAppService.isEmpNumberUsedByOthers(empNumber, bill.getLong("bb_em_tid.id"))) {
                row.addErrorMsg(ResManager.loadKDString("工号{0}已存在。", "OnbrdCommonValidator_0", "hr-hom-business",
                    new Object[] {empNumber}));
            }
        }
    }

    @Override
    public void validNumber(List<HomCommonWrapper> rows) {
        for (HomCommonWrapper row : rows) {
            String empNumber = row.getBizData().getString("ba_em_empnumber");
            // matches must cover the whole string, so for example A01-2 fails on the hyphen, and
            // full-width digits fail as well.
            if (HRStringUtils.isNotEmpty(empNumber) && !empNumber.matches("[A-Za-z0-9]+")) {
                row.addErrorMsg(ResManager.loadKDString("工号只能由字母和数字组成。", "OnbrdCommonValidator_1",
                    "hr-hom-business"));
            }
        }
    }
}
