/*
 * Holds the credentials-type id of the ID card, which InfoGroupCertTypeEnum.IDCARD reads.
 */
package kd.hr.hom.common.constant;

/**
 * 候选人证件信息（hcf_cancre）常量
 */
public final class HcfCanCreConstants {

    /** 证件类型“身份证”的基础资料 id */
    public static final Long CREDENTIALSTYPE_ID_IDCARD = 1010L;

    private HcfCanCreConstants() {
    }
}
