/*
 * Base for pre-onboarding bill operations. It adds the bill status and each entry row's employee
 * number, personal email, effective date and valid-until date to the loaded fields, so the
 * validators that subclasses register can read them.
 */
package kd.hr.hom.opplugin.preonbrd;

import java.util.List;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 提前入职单辅助类
 */

public class AbstractPreOnBrdOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        //提前入职单的子单据信息
        fieldKeys.add("entryentity" + "." + "employeeno");
        fieldKeys.add("entryentity" + "." + "peremail");
        fieldKeys.add("entryentity" + "." + "b_effectivedate");
        fieldKeys.add("entryentity" + "." + "validuntil");
    }

}
