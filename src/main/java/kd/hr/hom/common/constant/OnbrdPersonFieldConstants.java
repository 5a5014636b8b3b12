package kd.hr.hom.common.constant;

/**
 * 入职人员字段常量
 */
public interface OnbrdPersonFieldConstants {
}
