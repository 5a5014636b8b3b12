/*
 * Contract for pre-onboarding duplicate checks, obtained through ServiceFactory and implemented by
 * PreOnBrdService; both checks consider only pre-onboarding bills that are still in transit.
 */
package kd.hr.hom.business.domain.service.preonbrd;

import java.util.List;
import java.util.Set;

import com.google.common.collect.Table;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 预入职领域服务
 */
public interface IPreOnBrdService {

    static IPreOnBrdService getInstance() {
        return ServiceFactory.getService(IPreOnBrdService.class);
    }

    /**
     * 与分录在任一字段上取值相同的已有预入职单（带分录）
     *
     * @param entries 预入职单分录
     * @param fieldNames 分录字段
     */
    Set<DynamicObject> batchValidField(List<DynamicObject> entries, List<String> fieldNames);

    /**
     * 同一人员（证件类型和证件号码相同）有在途预入职申请的入职单：行号（从 1 起）、证件号码对应带
     * prebatchonbrd（该预入职申请）的入职单
     */
    Table<Integer, String, DynamicObject> validatePreOnbrd(DynamicObject[] onbrdBills);
}
