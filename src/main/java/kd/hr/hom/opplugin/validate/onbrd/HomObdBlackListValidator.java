/*
 * Checks each onboarding bill against the blacklist using the fields that its organization's
 * blacklist config enables for error-level checking. The config is read by org id.
 * buildValidFieldDto collects the enabled field values, and IBlackListService.queryBlackListSingle
 * looks them up. A hit adds an error and stores the serialized result in the
 * "validateBlackListResult" option variable, where later steps can read it. The elapsed time is
 * logged at the end.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.blacklist.IBlackListService;
import kd.hr.hom.business.application.service.utils.BlackListConfigUtil;
import kd.hr.hom.common.entity.BlacklistConfigDTO;

public class HomObdBlackListValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdBlackListValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // 取启动黑名单入参(姓名、证件类型、证件号码、个人邮箱...)
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            long orgId = dy.getLong("org.id");
            BlacklistConfigDTO config = BlackListConfigUtil.getBlackListConfig(orgId);

            // A null flag counts as enabled. A disabled config skips this data entity only.
            if (Boolean.FALSE.equals(config.getEnableBlacklistValid()))
                continue;
            BlacklistConfigDTO.ValidFieldDTO eConfigDto = config.getErrorValidFieldDto();
            //构建入参
            Map<String, Object> checkedFieldMap = buildValidFieldDto(eConfigDto, dy);
            IBlackListService blackListService = IBlackListService.getInstance();
            // An empty map means either no field is enabled or an enabled field is blank; in both
            // cases no query is made and the entity passes.
            if (!HRMapUtils.isEmpty(checkedFieldMap)) {
                Map<String, Object> invokeResult = blackListService.queryBlackListSingle(checkedFieldMap);
                if (!HRMapUtils.isEmpty(invokeResult)) {
                    String msg = ResManager.loadKDString("该人员已在黑名单中，无法进行下一步操作，请联系管理员处理。",
                            "HomObdBlackListValidator_0", "hr-hom-opplugin", new Object[0]);
                    addErrorMessage(dataEntity, msg);
                    // Each hit overwrites this variable, so with several hits only the last result
                    // remains.
                    getOption().setVariableValue("validateBlackListResult", SerializationUtils.toJsonString(invokeResult));
                }
            }
        }
        LOG.info("###HomObdBlackListValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }

    /**
     * Works all-or-nothing: if any enabled field is blank, it returns an empty map so that partial
     * criteria are never queried. For example, with name and phone enabled and the phone blank,
     * the result is empty and no blacklist lookup happens. The map keys differ from the entity
     * field names.
     */
    private Map<String, Object> buildValidFieldDto(BlacklistConfigDTO.ValidFieldDTO configDto, DynamicObject dataEntity) {
        Map<String, Object> checkedFieldMap = new HashMap<>(8);
        String name = dataEntity.getString("ba_em_name");
        Long certificateType = dataEntity.getLong("certificatetype.id");
        String certificateNumber = dataEntity.getString("certificatenumber");
        String phone = dataEntity.getString("phone");
        String email = dataEntity.getString("peremail");
        if (Boolean.TRUE.equals(configDto.getName())) {
            if (HRStringUtils.isBlank(dataEntity.getString("ba_em_name")))
                return Collections.emptyMap();
            checkedFieldMap.put("name", name);
        }
        if (Boolean.TRUE.equals(configDto.getCertificate())) {
            // The certificate check needs both the number and the type; a missing either one
            // cancels the whole lookup.
            if (HRStringUtils.isBlank(certificateNumber) || HRObjectUtils.isEmpty(certificateType))
                return Collections.emptyMap();
            checkedFieldMap.put("cardtype", certificateType);
            checkedFieldMap.put("cardnumber", certificateNumber);
        }
        if (Boolean.TRUE.equals(configDto.getPhone())) {
            if (HRStringUtils.isBlank(phone))
                return Collections.emptyMap();
            checkedFieldMap.put("phone", phone);
        }
        if (Boolean.TRUE.equals(configDto.getEmail())) {
            if (HRStringUtils.isBlank(email))
                return Collections.emptyMap();
            checkedFieldMap.put("email", email);
        }
        return checkedFieldMap;
    }
}
