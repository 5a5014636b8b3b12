/*
 * Prepares onboarding bills before saving. It maps bills to their org, generates bill numbers from
 * the onboarding code rule, and decides whether each bill is a routine hire or a re-hire. Both
 * init entry points run the same initBill check: it looks up the person by certificate type and
 * number, then that person's employee, then the employee's quit employment relations. The two
 * entry points differ only in reporting a still-employed person as a row message or as an
 * exception.
 */
package kd.hr.hom.business.domain.service.impl.onbrd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdInfoInitService;
import kd.hr.hom.business.infrastructure.client.EmpentrelService;
import kd.hr.hom.common.entity.HomCommonWrapper;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;
import kd.sdk.hr.hom.common.utils.RuleCodeUtils;

/**
 * 入职单字段初始化服务实现
 * <p>
 * 人员主数据：证件类型和号码相同的人员（hrpi_person）的员工（hrpi_employee）是原员工，入职单为再入职，带出原员工和
 * 原工号；该员工没有离职的任职关系（hrpi_empentrel）时仍在职，不能入职。
 */
public class OnbrdInfoInitService implements IOnbrdInfoInitService {

    /**
     * HR业务组织是入职单的组织（org）
     */
    @Override
    public Map<Long, DynamicObject> getHRBuOrgMap(DynamicObject[] bills) {
        // A bill without an org maps to whatever getDynamicObject returns for it.
        Map<Long, DynamicObject> result = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            result.put(bill.getLong("id"), bill.getDynamicObject("org"));
        }
        return result;
    }

    /**
     * 按单据所属实体（入职单 hom_onbrdinfo）的编码规则为填好的单据生成单据编号，与入职单保存取号、删除回收的是同一规则
     *
     * @param entityNumber 调用方给的表单编码（入职单各表单共用一套单据），不影响取号
     * @param property 编码字段，不影响取号：生成的总是单据编号
     * @param bill 单据
     */
    public String getNumberByCodeRule(String entityNumber, String property, DynamicObject bill) {
        List<String> numbers = new ArrayList<>(1);
        // The handler fills the list passed in, and the first number in it is returned.
        RuleCodeUtils.codeRuleHandler(bill, numbers, 1, 1);
        return numbers.get(0);
    }

    @Override
    public void initFieldValue(List<HomCommonWrapper> rows, String initType) {
        for (HomCommonWrapper row : rows) {
            // The error is attached to the row and processing continues, so one call can flag
            // several rows.
            String errorMsg = initBill(row.getBizData());
            if (errorMsg != null) {
                row.addErrorMsg(errorMsg);
            }
        }
    }

    @Override
    public void initOnbrdCommonInfo(List<DynamicObject> bills, String initType) {
        for (DynamicObject bill : bills) {
            String errorMsg = initBill(bill);
            if (errorMsg != null) {
                // The first still-employed person aborts the loop. Bills already processed keep
                // the values set on them.
                throw new KDBizException(errorMsg);
            }
        }
    }

    /**
     * 初始化一张单据，人员仍在职时返回提示信息。新单据的初始状态由同一保存操作的 OnbrdBillSaveOp 补全
     */
    private String initBill(DynamicObject bill) {
        String certificateNumber = bill.getString("certificatenumber");
        // Without a certificate number, no person lookup is made and the bill becomes a routine
        // hire.
        DynamicObject person = HRStringUtils.isEmpty(certificateNumber) ? null
            : new HRBaseServiceHelper("hrpi_person").queryOne("name", new QFilter[] {
                new QFilter("certificatetype", "=", bill.getLong("certificatetype.id")),
                new QFilter("certificatenumber", "=", certificateNumber)});
        DynamicObject employee = person == null ? null : new HRBaseServiceHelper("hrpi_employee").queryOne("number",
            new QFilter[] {new QFilter("person", "=", person.getLong("id"))});
        // With no person or no employee, the bill is a routine hire, and any previously set
        // original employee is cleared.
        if (employee == null) {
            bill.set("viewtype", ViewTypeEnum.ROUTINE.getCode());
            bill.set("bb_em_tid", null);
            return null;
        }
        // At least one quit employment relation means the person has left. None means the person
        // is still employed.
        boolean hasQuit = EmpentrelService.findQuiteEmpentrel(Collections.singletonList(employee.getLong("id"))).length > 0;
        if (!hasQuit) {
            // The bill's fields are left unchanged in this case.
            return String.format(ResManager.loadKDString("“%s”为在职员工，不能办理入职。", "OnbrdInfoInitService_0",
                "hr-hom-business"), person.getString("name"));
        }
        // For a re-hire, the original employee and employee number are carried onto the bill.
        bill.set("viewtype", ViewTypeEnum.AGAIN.getCode());
        bill.set("bb_em_tid", employee);
        bill.set("bb_em_empnumber", employee.getString("number"));
        return null;
    }
}
