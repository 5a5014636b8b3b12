/*
 * Flags each entry whose effective date lies after its validity deadline. The message shows the
 * deadline formatted as yyyy-MM-dd.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class HomObdEffectDateValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            Date effectDate = dy.getDate("b_effectivedate");
            Date validuntil = dy.getDate("validuntil");
            // Both dates must be present; a null on either side skips the entry. The day
            // comparison itself is delegated to HRDateTimeUtils.dayAfter, and only a true result
            // raises the error.
            if (effectDate != null && validuntil != null && HRDateTimeUtils.dayAfter(effectDate, validuntil)) {
                // SimpleDateFormat is not thread-safe, so a fresh instance per failing entry
                // avoids sharing one across calls.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String msg = String.format(ResManager.loadKDString("入职日期应早于或等于入职有效期（%s）。",
                        "HomObdEffectDateValidator_0", "hr-hom-opplugin"), format.format(validuntil));
                this.addErrorMessage(dataEntity, msg);
            }
        }
    }
}
