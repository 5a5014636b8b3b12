/*
 * Validator registered by PreOnBrdDeleteOp. Its validate only reads the batch and records no
 * errors.
 */
package kd.hr.hom.opplugin.validate;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 入职申请删除校验器
 *
 */
public class PreOnBrdDeleteValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        this.getDataEntities();
    }
}
