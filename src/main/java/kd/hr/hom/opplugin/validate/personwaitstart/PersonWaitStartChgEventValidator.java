/*
 * Handles each record that has an affaction (change action). It checks that the record's labor
 * relation type and status are among those the action allows. It also checks that the action's
 * change category matches whether the person is a re-hire (viewtype AGAIN). Records with no action
 * skip both checks. Type and status mismatches are joined into one message that names the fields
 * by their metadata display names.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.common.constants.ChgActionConstants;
import kd.sdk.hr.hom.common.enums.ViewTypeEnum;

/**
 * 待入职人员信息保存校验
 */
public class PersonWaitStartChgEventValidator extends AbstractHRBizRuleBaseValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObject affaction = dy.getDynamicObject("affaction");
            // Both checks below depend on the action, so a record without one is never flagged
            // here.
            if (HRObjectUtils.isEmpty(affaction)) {
                continue;
            }
            // 校验变动操作与劳动关系类型、劳动关系状态是否匹配
            DynamicObjectCollection mulEmpLaborRelType = affaction.getDynamicObjectCollection("mulemplaborreltype");
            DynamicObjectCollection mulEmpLaborRelStatus = affaction.getDynamicObjectCollection("mulemplaborrelstatus");
            DynamicObject baELaborreltype = dy.getDynamicObject("ba_e_laborreltype");
            DynamicObject baELaborrelstatus = dy.getDynamicObject("ba_e_laborrelstatus");
            // The action field's display name from the entity metadata becomes the first
            // placeholder of the mismatch message.
            LocaleString affactionDisplayName = dy.getDynamicObjectType().getProperties().get("affaction").getDisplayName();
            StringBuilder errFields = new StringBuilder();
            // The allowed types come from the action's multi-select base data collection, read
            // through fbasedataid.id. If the collection is empty, any selected type fails.
            Set<Long> empTypeCollect = mulEmpLaborRelType.stream().map(x -> x.getLong("fbasedataid.id")).collect(Collectors.toSet());
            // An empty labor relation type is not checked; only a selected type that is not in the
            // allowed set is reported.
            if (null != baELaborreltype && !empTypeCollect.contains(baELaborreltype.getLong("id"))) {
                LocaleString displayName = dy.getDynamicObjectType().getProperties().get("ba_e_laborreltype").getDisplayName();
                errFields.append(displayName.getLocaleValue());
            }
            Set<Long> empStatusCollect = mulEmpLaborRelStatus.stream().map(x -> x.getLong("fbasedataid.id")).collect(Collectors.toSet());
            if (null != baELaborrelstatus && !empStatusCollect.contains(baELaborrelstatus.getLong("id"))) {
                LocaleString displayName = dy.getDynamicObjectType().getProperties().get("ba_e_laborrelstatus").getDisplayName();
                // The separator is added only when the type already failed. Example: if both fail,
                // errFields becomes the type's display name, then "、", then the status's display
                // name.
                if (errFields.length() > 0) {
                    errFields.append("、");
                }
                errFields.append(displayName.getLocaleValue());
            }
            if (errFields.length() > 0) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%1$s和%2$s不匹配，请重新选择。", "PersonWaitStartChgEventValidator_2", "hr-hom-opplugin", new Object[]{affactionDisplayName.getLocaleValue(), errFields.toString()}));
            }

            // 再入职人员必须填写变动类型为“再入职”的变动操作，首次入职人员不能填写
            String viewType = dy.getString("viewtype");
            String name = dy.getString("ba_em_name");
            // The change category id of the selected action decides which re-hire rule applies
            // below.
            long chgCategoryId = affaction.getLong("chgcategory.id");
            // A re-hire (viewtype equal to AGAIN's code) must use an action whose category is
            // CHGCATEGORY_ARAINONBRD. Because this is an if/else-if, at most one of the two
            // re-hire messages is added, but it can come on top of the mismatch message.
            if (HRStringUtils.equals(viewType, ViewTypeEnum.AGAIN.getCode()) && chgCategoryId != ChgActionConstants.CHGCATEGORY_ARAINONBRD) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“%1$s”为再入职人员，请填写变动类型为“再入职”的变动操作。", "PersonWaitStartChgEventValidator_0", "hr-hom-opplugin", new Object[0]), name));
            } else if (!HRStringUtils.equals(viewType, ViewTypeEnum.AGAIN.getCode()) && chgCategoryId == ChgActionConstants.CHGCATEGORY_ARAINONBRD) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“%1$s”首次入职人员，不能填写变动类型为“再入职”的变动操作。", "PersonWaitStartChgEventValidator_1", "hr-hom-opplugin", new Object[0]), name));
            }
        }
    }



}
