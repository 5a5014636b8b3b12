/*
 * Adds the bill number, enrollment and sync statuses, employee id and affrecord fields to the
 * repeal-confirm operation's load list, and changes no data.
 */
package kd.hr.hom.opplugin.onbrd;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 撤销确认op，准备所需字段
 */
public final class OnbrdRepealConfirmOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("billno");
        args.getFieldKeys().add("enrollstatus");
        args.getFieldKeys().add("synchstatus");
        args.getFieldKeys().add("ba_em_tid.id");
        args.getFieldKeys().add("affrecord");
    }
}
