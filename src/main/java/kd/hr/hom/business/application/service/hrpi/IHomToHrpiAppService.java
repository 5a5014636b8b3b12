package kd.hr.hom.business.application.service.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职对人员信息（HRPI）的应用服务
 */
public interface IHomToHrpiAppService {

    static IHomToHrpiAppService getInstance() {
        return ServiceFactory.getService(IHomToHrpiAppService.class);
    }

    /**
     * 入职单的这些字段与在职员工重复时，按入职单 id 返回重复字段的名称，以“、”分隔
     */
    Map<Long, String> validAllPersonWithTip(List<DynamicObject> onbrdBills, List<String> fieldNames);
}
