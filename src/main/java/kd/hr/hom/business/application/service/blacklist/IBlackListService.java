/*
 * Declares the blacklist lookup contract, and callers reach the registered implementation through
 * getInstance, which delegates to ServiceFactory.
 */
package kd.hr.hom.business.application.service.blacklist;

import java.util.Map;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 黑名单服务
 */
public interface IBlackListService {

    /**
     * Each call asks ServiceFactory for the implementation registered for this interface.
     */
    static IBlackListService getInstance() {
        return ServiceFactory.getService(IBlackListService.class);
    }

    /**
     * 按校验字段（name、cardtype、cardnumber、phone、email）查黑名单，每个字段都相同才算命中；
     * 命中时返回黑名单记录，否则返回空 Map
     */
    Map<String, Object> queryBlackListSingle(Map<String, Object> checkedFieldMap);
}
