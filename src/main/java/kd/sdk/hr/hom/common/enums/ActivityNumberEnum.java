package kd.sdk.hr.hom.common.enums;

/**
 * 入职活动编码：按活动处理入职单的活动任务
 */
public enum ActivityNumberEnum {

    /** 信息采集 */
    INFOCOLLECTION,
    /** 信息审核 */
    INFOAUDIT
}
