/*
 * Declares common onboarding checks that record errors on each row's wrapper instead of returning
 * them. The shared implementation comes from ServiceFactory and is created once.
 */
package kd.hr.hom.business.application.service.rule;

import java.util.List;

import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.common.entity.HomCommonWrapper;

/**
 * 入职通用规则校验，错误记在各行的包装上
 */
public interface IOnbrdCommonValidator {

    static IOnbrdCommonValidator getInstance() {
        return ServiceFactory.getService(IOnbrdCommonValidator.class);
    }

    /**
     * 工号与其他入职单、在职员工的工号重复时记错
     */
    void judgeEmployeenoIfDuplicate(List<HomCommonWrapper> rows);

    /**
     * 工号只能由字母和数字组成
     */
    void validNumber(List<HomCommonWrapper> rows);
}
