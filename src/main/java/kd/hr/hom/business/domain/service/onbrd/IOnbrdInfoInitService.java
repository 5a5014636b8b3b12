package kd.hr.hom.business.domain.service.onbrd;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.common.entity.HomCommonWrapper;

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

    /**
     * 填充人员主数据，问题记到各行的包装上
     *
     * @param initType InitTypeEnum 的值
     */
    void initFieldValue(List<HomCommonWrapper> rows, String initType);

    /**
     * 初始化入职通用信息：按证件找出原员工填充人员主数据（新增单据的初始状态由保存操作补全）
     *
     * @param initType InitTypeEnum 的值：新增或更新
     */
    void initOnbrdCommonInfo(List<DynamicObject> bills, String initType);
}
