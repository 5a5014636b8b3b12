package kd.hr.hom.business.domain.service.impl.onbrd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdInfoInitService;
import kd.sdk.hr.hom.common.utils.RuleCodeUtils;

/**
 * 入职信息初始化服务实现
 */
public class OnbrdInfoInitService implements IOnbrdInfoInitService {

    /**
     * HR业务组织是入职单的组织（org）
     */
    @Override
    public Map<Long, DynamicObject> getHRBuOrgMap(DynamicObject[] bills) {
        Map<Long, DynamicObject> result = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            result.put(bill.getLong("id"), bill.getDynamicObject("org"));
        }
        return result;
    }

    /**
     * 按编码规则为填好的单据生成单据编号
     *
     * @param entityNumber 编码规则所属实体
     * @param property 编码字段，为空时是单据编号
     * @param bill 单据
     */
    public String getNumberByCodeRule(String entityNumber, String property, DynamicObject bill) {
        List<String> numbers = new ArrayList<>(1);
        RuleCodeUtils.codeRuleHandler(bill, numbers, 1, 1);
        return numbers.get(0);
    }
}
