/*
 * Save plugin for collection management that adds no validators and does no transaction work, so
 * the save runs with only the base HRDataBaseOp behaviour.
 */
package kd.hr.hom.opplugin.collect;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description: 企业录用-入职收集-入职-数据收集-收集管理 表单保存操作插件
 **/
public final class CollectInfoGroupOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
    }

    /**
     * 操作事务插件逻辑的响应事件
     * @param e event event
     */
    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
    }
}
