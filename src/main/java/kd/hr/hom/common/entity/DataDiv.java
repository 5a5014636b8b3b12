/*
 * Holds the error messages collected while validating data.
 */
package kd.hr.hom.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据划分结果：校验时收集的错误信息
 *
 * @param <T> 被划分的数据
 */
public class DataDiv<T> {

    /**
     * Final and created empty, so callers append through the getter and never receive null.
     */
    private final List<String> errMsgs = new ArrayList<>();

    /**
     * 错误信息，可直接追加；没有错误时为空
     */
    public List<String> getErrMsgs() {
        return errMsgs;
    }
}
