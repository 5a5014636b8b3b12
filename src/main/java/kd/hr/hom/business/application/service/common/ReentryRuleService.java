/*
 * Supplies the data and checks used by the rehire rule as one eagerly created singleton with no
 * mutable state. getInputParams packs five onboarding-bill values into the rule's input map.
 * isReplaceNumber and queryEmpentrelInfoByNumber look up employment relations (hrpi_empentrel) by
 * employee number. queryReplaceNumberSwitch reads the on/off configuration that governs whether a
 * number may be replaced.
 */
package kd.hr.hom.business.application.service.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.IHomConfigService;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;

/**
 * 再入职规则服务
 */
public final class ReentryRuleService {

    /** 替换工号开关的配置参数 */
    private static final String REPLACE_NUMBER_KEY = "onbrd.replacenumber";

    /**
     * The instance is built at class load and has no fields, so sharing it across threads needs no
     * locking.
     */
    private static final ReentryRuleService INSTANCE = new ReentryRuleService();

    /**
     * The private constructor keeps getInstance the only way to obtain the service.
     */
    private ReentryRuleService() {
    }

    public static ReentryRuleService getInstance() {
        return INSTANCE;
    }

    /**
     * 再入职规则的入参：入职单的视图类型、组织、行政组织、证件类型和前员工
     *
     * @param onbrdInfo 入职单
     */
    public Map<String, Object> getInputParams(DynamicObject onbrdInfo) {
        // Capacity 8 leaves room for the five entries without a resize.
        Map<String, Object> inputParams = new HashMap<>(8);
        inputParams.put("viewtype", onbrdInfo.getString("viewtype"));
        inputParams.put("org", onbrdInfo.getLong("org"));
        inputParams.put("ba_po_adminorg", onbrdInfo.getLong("ba_po_adminorg"));
        inputParams.put("certificatetype", onbrdInfo.getLong("certificatetype"));
        inputParams.put("bb_em_tid", onbrdInfo.getLong("bb_em_tid"));
        return inputParams;
    }

    /**
     * 系统已有的工号为其中之一的任职关系
     */
    public DynamicObject[] queryEmpentrelInfoByNumber(String[] empNumbers) {
        // Returns the number and name of every relation whose number is in the array, so a caller
        // can see which proposed numbers are taken and by whom.
        return new HRBaseServiceHelper("hrpi_empentrel").query("empnumber,name",
            new QFilter[] {new QFilter("empnumber", "in", empNumbers)});
    }

    /**
     * 是否替换工号：工号是再入职人员本人原工号时沿用，属于其他人员时要替换
     */
    public boolean isReplaceNumber(DynamicObject onbrdBill) {
        // Takes the first relation that already uses the bill's employee number; null means the
        // number is free.
        DynamicObject empentrel = new HRBaseServiceHelper("hrpi_empentrel").queryOne("employee",
            new QFilter[] {new QFilter("empnumber", "=", onbrdBill.getString("ba_em_empnumber"))});
        // True only when the number is taken and it is not the rehire case of the same person. A
        // free number gives false, a number held by the rehired person's own former employee gives
        // false, and a number held by anyone else gives true.
        return empentrel != null && !(ViewTypeEnum.AGAIN.getCode().equals(onbrdBill.getString("viewtype"))
            && empentrel.getLong("employee.id") == onbrdBill.getLong("bb_em_tid.id"));
    }

    /**
     * 替换工号开关：配置参数为 "true" 时打开
     */
    public boolean queryReplaceNumberSwitch() {
        // The default "false" applies when the key is unset, and the comparison is case-sensitive,
        // so only the exact text "true" turns the switch on.
        return "true".equals(ServiceFactory.getService(IHomConfigService.class).getConfVal(REPLACE_NUMBER_KEY, "false"));
    }
}
