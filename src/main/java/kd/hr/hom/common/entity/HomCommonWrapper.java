/*
 * Wraps one row's business object with the validator and row data it came from, so errors found on
 * the business object are counted and can be passed back through an ErrorMsgSyncProcessor.
 */
package kd.hr.hom.common.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 行数据包装：业务数据、发起的校验器，以及这一行的错误信息
 *
 * @param <V> 发起校验的校验器
 * @param <E> 校验器里的那一行数据
 */
public class HomCommonWrapper<V, E> {

    private final DynamicObject bizData;

    private final E extData;

    private final V validator;

    private final ErrorMsgSyncProcessor<V, E> processor;

    /**
     * Counts every addErrorMsg call, including when no processor is set.
     */
    private int errorMsgNum;

    /**
     * @param rowIndex 所在行；错误经同步器交回时带的是 extData，这里不保留行号
     */
    public HomCommonWrapper(DynamicObject bizData, E extData, int rowIndex, V validator,
            ErrorMsgSyncProcessor<V, E> processor) {
        this.bizData = bizData;
        this.extData = extData;
        this.validator = validator;
        this.processor = processor;
    }

    public DynamicObject getBizData() {
        return bizData;
    }

    /**
     * 记一条错误；有同步器时同时交给发起的校验器
     */
    public void addErrorMsg(String message) {
        // The count is raised before forwarding, so it still records the error if the processor
        // throws.
        errorMsgNum++;
        // With a null processor the message is only counted and its text is not kept.
        if (processor != null) {
            processor.process(validator, extData, message);
        }
    }

    public int getErrorMsgNum() {
        return errorMsgNum;
    }
}
