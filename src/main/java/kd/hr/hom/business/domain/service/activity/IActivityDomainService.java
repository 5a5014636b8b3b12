package kd.hr.hom.business.domain.service.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职活动领域服务
 */
public interface IActivityDomainService {

    static IActivityDomainService getInstance() {
        return ServiceFactory.getService(IActivityDomainService.class);
    }

    /**
     * 单据的活动方案里是否有审批活动
     */
    boolean isHasAuditFlow(DynamicObject onbrdInfo);

    /**
     * 单据的审批活动是否都已完成
     */
    boolean isAuditNodeAllComplete(DynamicObject bill);
}
