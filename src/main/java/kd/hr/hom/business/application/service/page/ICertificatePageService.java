package kd.hr.hom.business.application.service.page;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 证件信息页面服务
 */
public interface ICertificatePageService {

    /**
     * 证件号码是否符合证件类型的规则（身份证校验号码与校验码）
     */
    boolean validateCreNumber(DynamicObject credentialsType, String credentialsNumber);
}
