/*
 * Runs an attendance check through the wtc service before onboarding is withdrawn. It reads the
 * target position record "ba_po_tid", which preparePropertys adds to the loaded fields. It sends
 * that record's id to WTCCustomValidateService and copies every returned error message onto the
 * entity, each at the error level the service reported.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hpfs.common.constants.PerChgTplConstants;
import kd.sdk.hr.hrpi.common.entity.CustomValidateErrorResult;
import kd.sdk.hr.hrpi.common.entity.CustomValidateRuleParam;
import kd.sdk.hr.hrpi.common.entity.CustomValidateRuleResult;

/**
 * hom-撤回入职时进行考勤校验
 */
public class HomObdRepealConfirmValidator extends AbstractHRBizRuleBaseValidator implements PerChgTplConstants {

    private static final Log LOG = LogFactory.getLog(HomObdRepealConfirmValidator.class);

    /**
     * Without this override, "ba_po_tid" might not be loaded on the data entities, and
     * getDynamicObject in validate would find nothing to read.
     */
    @Override
    public Set<String> preparePropertys() {
        Set<String> fields = super.preparePropertys();
        fields.addAll(Lists.newArrayList("ba_po_tid"));
        return fields;
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // The target position record is the only input to the attendance check. When it is
            // absent, or its id is not positive, no remote call is made.
            DynamicObject empPosObj = dataEntity.getDataEntity().getDynamicObject("ba_po_tid");
            if (HRObjectUtils.isEmpty(empPosObj)) {
                LOG.info("当前实体：{},目标任职经历为空，不进行考勤校验");
                continue;
            }
            long empPosId = empPosObj.getLong("id");
            if (empPosId <= 0) {
                LOG.info("当前实体：{},目标任职经历ID为空，不进行考勤校验");
                continue;
            }
            // The parameter carries a list, but only one id is sent here, so each entity costs one
            // remote call.
            CustomValidateRuleParam customValidateRuleParam = new CustomValidateRuleParam();
            customValidateRuleParam.setEmpPosOrgRelIdList(Lists.newArrayList(empPosId));

            // ruleResult is dereferenced right away, so this code relies on the service always
            // returning a result object.
            CustomValidateRuleResult ruleResult = (CustomValidateRuleResult) HRMServiceHelper.invokeBizService("wtc", "wtp", "WTCCustomValidateService", "validate", new Object[]{customValidateRuleParam});
            LOG.info("当前实体：{},在进行考勤校验，结果为:{}", dataEntity.getDataEntity().getDataEntityType().getName(), ruleResult.isSuccess());
            // A failed result with an empty error list adds no message, so the entity still
            // passes.
            if (!ruleResult.isSuccess()) {
                List<CustomValidateErrorResult> empPosOrgRelErrorInfoList = ruleResult.getEmpPosOrgRelErrorInfoList();
                if (HRCollUtil.isNotEmpty(empPosOrgRelErrorInfoList)) {
                    LOG.info("HomObdRepealConfirmValidator###validate-empPosId:{},msg:{},empPosOrgRelErrorInfoList:{}", empPosId, ruleResult.getMessage(), empPosOrgRelErrorInfoList);
                    // Each error entry may hold several messages. Every one becomes its own
                    // message, so one entry with two texts yields two messages at that entry's
                    // level.
                    for (CustomValidateErrorResult customValidateErrorResult : empPosOrgRelErrorInfoList) {
                        for (String errorMsg : customValidateErrorResult.getErrorMsgList()) {
                            // addMessage takes the service's own error level, so the service
                            // decides whether a message is fatal or a warning.
                            addMessage(dataEntity, errorMsg, customValidateErrorResult.getErrorLevel());
                        }
                    }
                }
            }
        }
    }
}
