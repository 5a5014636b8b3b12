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

    /**
     * 批量获取证件号码对应的前员工信息
     *
     * @param certificateNumbers 证件号码
     * @param certificateTypeId 证件类型id
     * @return 前员工的证件号码 -> 前员工信息（bb_em_tid）
     */
    Map<String, Map<String, Object>> isFormerEmployeeByCreNumberAndCreType(List<String> certificateNumbers,
            Long certificateTypeId);

    /**
     * 人员信息集成提示：入职信息的字段与在职员工重复时的提示
     *
     * @param onBrdList 入职信息
     * @param fieldNames 字段（phone、certificatenumber、peremail）
     * @return 字段:取值 -> 提示
     */
    Map<String, String> checkAndTipByPersonFieldsForPre(List<DynamicObject> onBrdList, List<String> fieldNames);
}
