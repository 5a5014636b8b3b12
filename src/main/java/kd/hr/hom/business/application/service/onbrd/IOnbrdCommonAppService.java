package kd.hr.hom.business.application.service.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职通用应用服务：拟入职人员数据的重复校验
 */
public interface IOnbrdCommonAppService {

    static IOnbrdCommonAppService getInstance() {
        return ServiceFactory.getService(IOnbrdCommonAppService.class);
    }

    /**
     * 其他拟入职人员（待启动、入职流程中的入职单）的该字段与新值相同时，返回他们的候选人编号，以“、”分隔；没有时为空串
     */
    String validPhoneAndNum(DynamicObject onbrdBill, String fieldKey, String newValue);
}
