/*
 * Declares the lookup of direct leaders by rule for onboarding employees. The parameter list is
 * built by DirectLeaderHelper.buildParamMap.
 */
package kd.hr.hom.business.application.service.hpfs;

import java.util.List;
import java.util.Map;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 人员档案集成服务
 */
public interface IPersonFileIntegrateService {

    /**
     * The implementation comes from ServiceFactory on each call.
     */
    static IPersonFileIntegrateService getInstance() {
        return ServiceFactory.getService(IPersonFileIntegrateService.class);
    }

    /**
     * 按直接上级规则获取直接上级
     *
     * @param paramList 规则参数，见 DirectLeaderHelper.buildParamMap
     * @return 员工id -> 直接上级（empposorgrel.id 为上级的任职经历id）
     */
    Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> paramList);
}
