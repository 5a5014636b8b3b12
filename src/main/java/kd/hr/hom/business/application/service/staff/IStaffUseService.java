/*
 * Declares headcount control for onboarding bills. It can reserve one headcount per bill by
 * administrative organization and position, and it can cancel that reservation. It can list the
 * bill fields the control reads, and it validates new or updated bills against full headcount.
 * Callers use the single instance from ServiceFactory.
 */
package kd.hr.hom.business.application.service.staff;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 编制管控服务
 */
public interface IStaffUseService {

    static IStaffUseService getInstance() {
        return ServiceFactory.getService(IStaffUseService.class);
    }

    /**
     * 预占入职人员的编制：按入职单的行政组织和岗位预占一个编制
     */
    void onbrdStaffPreOccupy(List<Long> onbrdBillIds);

    /**
     * 作废入职人员的编制预占
     */
    void onbrdStaffAbortOccupy(List<Long> onbrdBillIds);

    /**
     * 编制管控用到的入职单字段
     */
    Set<String> getMapFieldSet();

    /**
     * 编制管控校验：行政组织的编制（haos_staff）已被占满的单据 id 对应提示信息
     *
     * @param opcode NEW 新增、UPDATE 修改
     */
    Map<Long, Optional<String>> validateStaffUse(List<Long> onbrdBillIds, String opcode, DynamicObject[] currentBills);
}
