package kd.hr.hom.common.entity;

/**
 * 错误信息同步器：把记在行数据上的错误交回发起校验的校验器
 *
 * @param <V> 发起校验的校验器
 * @param <E> 校验器里的那一行数据
 */
public interface ErrorMsgSyncProcessor<V, E> {

    void process(V originValidator, E extendedDataEntity, String message);
}
