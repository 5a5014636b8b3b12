/*
 * Submit operation for onboarding collection that stamps the current time into finishdate on every
 * submitted record linked to an activity instance; records without one keep their existing
 * finishdate.
 */
package kd.hr.hom.opplugin.collect.activehandle;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description: 企业招聘-入职收集-提交
 **/
public final class SubmitOp extends HRDataBaseOp {
    /**
     * The hook reads activityins and writes finishdate, so both must be loaded; onbrdid and
     * activity are loaded too.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("activityins");
        args.getFieldKeys().add("onbrdid");
        args.getFieldKeys().add("finishdate");
        args.getFieldKeys().add("activity");
    }

    /**
     * 操作事务插件逻辑的响应事件
     *
     * @param args args
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // 有活动实例的数据记录完成时间
        final DynamicObject[] dataEntities = args.getDataEntities();
        for (final DynamicObject item : dataEntities) {
            final DynamicObject activityIns = item.getDynamicObject("activityins");
            if (!HRObjectUtils.isEmpty(activityIns)) {
                item.set("finishdate", new Date());
            }
        }
    }
}
