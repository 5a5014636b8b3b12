/*
 * Declares shared onboarding checks: duplicate phone, number, candidate and field values among
 * in-progress bills, clashes with existing employees, required fields, validity of organization
 * data at the effective date, bank card numbers and permissions. Results are keyed by bill id or
 * returned as joined candidate numbers, and clean cases are left out or empty. Instances come from
 * ServiceFactory through getInstance.
 */
package kd.hr.hom.business.application.service.onbrd;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职通用应用服务：拟入职人员数据的重复校验
 */
public interface IOnbrdCommonAppService {

    /**
     * Resolved through ServiceFactory on each call, so callers need not hold an instance.
     */
    static IOnbrdCommonAppService getInstance() {
        return ServiceFactory.getService(IOnbrdCommonAppService.class);
    }

    /**
     * 其他拟入职人员（待启动、入职流程中的入职单）的该字段与新值相同时，返回他们的候选人编号，以“、”分隔；没有时为空串
     */
    String validPhoneAndNum(DynamicObject onbrdBill, String fieldKey, String newValue);

    /**
     * 当前用户是否有该应用下表单的权限项
     */
    boolean checkPermission(String formId, String permItemId, String appNumber);

    /**
     * 与在职员工重复的信息（工号、证件号码）按入职单id返回其名称，不重复的单据不在结果中
     */
    Map<Long, String> checkPersonIfExisted(DynamicObject[] onbrdBills);

    /**
     * 确认入职的必录校验：按入职单id返回缺少必录项的提示，没有缺少时为空
     */
    Map<Long, Optional<String>> confirmOnBrdValidateMustInputField(DynamicObject[] onbrdBills);

    /**
     * 校验生效日期时行政组织、岗位、职位是否有效
     *
     * @param onbrdBills 入职单
     * @return 入职单id -> 错误信息，没有错误的不在其中
     */
    Map<Long, String> validateEffectDateWithOrgField(DynamicObject[] onbrdBills);

    /**
     * 与入职信息在任一字段上取值相同的已有入职单
     *
     * @param fieldNames 字段
     * @param onBrdList 入职信息
     */
    Set<DynamicObject> validSameFieldByHomForPre(List<String> fieldNames, List<DynamicObject> onBrdList);

    /**
     * 校验银行卡号，不合法时返回提示
     */
    Optional<String> checkAccount(String bankCardNumber);

    /**
     * 这些候选人中仍是拟入职人员（待启动、入职流程中的入职单）的候选人编号，以“、”分隔；没有时为空串
     */
    String validCandidate(Set<Long> candidateIds);

    /**
     * 单字段重复校验：其他在途（待启动、入职流程中）入职单里该字段的值与传入单据之一相同的单据
     */
    Set<DynamicObject> batchValidSingleField(List<DynamicObject> onbrdBills, String fieldName);
}
