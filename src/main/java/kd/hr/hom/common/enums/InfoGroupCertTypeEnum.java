/*
 * Maps certificate types to their preset base data ids; IDCARD takes
 * HcfCanCreConstants.CREDENTIALSTYPE_ID_IDCARD.
 */
package kd.hr.hom.common.enums;

import kd.hr.hom.common.constant.HcfCanCreConstants;

/**
 * 信息组证件类型：证件类型基础资料的预置数据
 */
public enum InfoGroupCertTypeEnum {

    /** 身份证 */
    IDCARD(HcfCanCreConstants.CREDENTIALSTYPE_ID_IDCARD);

    private final Long id;

    InfoGroupCertTypeEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
