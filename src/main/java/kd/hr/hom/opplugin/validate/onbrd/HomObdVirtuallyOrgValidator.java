/*
 * Rejects a bill whose target administrative organization "ba_po_adminorg" is marked as a virtual
 * organization.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 *  入职组织是否是虚拟组织
 */
public class HomObdVirtuallyOrgValidator extends AbstractHRBizRuleBaseValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObject adminOrgDy = dy.getDynamicObject("ba_po_adminorg");
            // A bill with no organization selected is not checked here, so it passes this
            // validator.
            if (!HRObjectUtils.isEmpty(adminOrgDy)) {
                boolean isvirtualorg = adminOrgDy.getBoolean("isvirtualorg");
                if (isvirtualorg) {
                    String msg = ResManager.loadKDString("该组织为虚拟组织，请选择其他组织。", "HomObdVirtuallyOrgValidator_0", "hr-hom-opplugin");
                    // This is added with addErrorMessage rather than addFatalErrorMessage, unlike
                    // the status validators in this package.
                    this.addErrorMessage(dataEntity, msg);
                }
            }
        }
    }
}
