/*
 * Checks the certificate numbers of the bills being validated for duplicates among existing
 * onboarding bills, using one batch call. batchValidSingleField returns the bills that share a
 * certificate number; these are indexed by number and then by certificate type id. Each data
 * entity is flagged only when both its number and its type match, and the message names the
 * matching bill's candidate number.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;

/**
 * 拟入职单-证件号码重复校验
 * */
public class HomObdCerNumberValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdCerNumberValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // 取拟入职单
        DynamicObject[] onbrdInfoList = Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        // A single call covers all data entities, avoiding one query per record.
        Set<DynamicObject> repeatDys = IOnbrdCommonAppService.getInstance().batchValidSingleField(Arrays.asList(onbrdInfoList), "certificatenumber");
        // Returning here also skips the timing log.
        if (CollectionUtils.isEmpty(repeatDys)) return;
        // 重复的 证件号码及证件类型
        Map<String, Map<Long, DynamicObject>> cerNumberAndCerTypeIdMap = repeatDys.stream().collect(Collectors.groupingBy(obj -> obj.getString("certificatenumber"),
                Collectors.toMap(obj -> obj.getLong("certificatetype.id"), data -> data, (v1, v2) -> v1)));
        // 校验当前单据是否重复， 未重复则不提示
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // 证件类型
            DynamicObject credentialsType = dy.getDynamicObject("certificatetype");
            // 证件类型 为空，不进行校验
            if (HRObjectUtils.isEmpty(credentialsType)) continue;
            String credentialsNumber = dy.getString("certificatenumber");
            // 该证件号码在库里存在
            Map<Long, DynamicObject> cerTypeIdMap = cerNumberAndCerTypeIdMap.get(credentialsNumber);
            if (CollectionUtils.isEmpty(cerTypeIdMap)) continue;
            // 该证件号码的证件类型在库里存在
            DynamicObject cerTypeIdDy = cerTypeIdMap.get(credentialsType.getLong("id"));
            // The same number under a different certificate type is not treated as a duplicate.
            if (cerTypeIdDy != null)
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“证件号码”与已有拟入职人员%s数据重复，请检查。",
                            "HomObdCerNumberValidator_1", "hr-hom-opplugin", new Object[0]),
                            cerTypeIdDy.getString("candidate.number")));
        }
        LOG.info("###HomObdCerNumberValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
