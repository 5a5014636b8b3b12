/*
 * Declares the entry-date check for rehired staff. Callers get the one shared implementation
 * through getInstance, which ServiceFactory finds by naming convention and creates only once.
 */
package kd.hr.hom.business.application.service.onbrd;

import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 入职日期校验服务
 */
public interface IValidEntryDateService {

    static IValidEntryDateService getInstance() {
        return ServiceFactory.getService(IValidEntryDateService.class);
    }

    /**
     * 再入职人员的入职日期须晚于其上次离职日期；以人员 id（bb_em_tid）为键，不通过时带提示信息
     *
     * @param includeQuitDay 入职日期等于离职日期时是否也通过
     */
    Map<Long, Optional<String>> validEntryDateOfQuitDate(DynamicObject[] bills, boolean includeQuitDay);
}
