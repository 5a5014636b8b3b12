package kd.hr.hom.business.domain.service.onbrd;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职信息初始化服务
 */
public interface IOnbrdInfoInitService {

    static IOnbrdInfoInitService getInstance() {
        return ServiceFactory.getService(IOnbrdInfoInitService.class);
    }

    /**
     * 各入职单的HR业务组织
     *
     * @param bills 已有id的入职单
     * @return 入职单id -> HR业务组织
     */
    Map<Long, DynamicObject> getHRBuOrgMap(DynamicObject[] bills);
}
