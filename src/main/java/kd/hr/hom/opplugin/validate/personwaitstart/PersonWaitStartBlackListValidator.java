/*
 * Passes every entity in the batch to BlackListValidUtil's blackListValid in one call, then adds
 * the message that the result holds for each entity's id as that entity's error. The method ends
 * by logging the time it took.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.utils.BlackListValidUtil;

/**
 * 待入职人员信息表 黑名单校验
 */
public class PersonWaitStartBlackListValidator extends AbstractHRBizRuleBaseValidator {
    private static final Log LOG = LogFactory.getLog(PersonWaitStartBlackListValidator.class);
    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // Unwraps each ExtendedDataEntity to its DynamicObject in the same order, so a single call
        // covers the whole batch.
        List<DynamicObject> dataEntityList = Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        Map<Long, String> resultMap = BlackListValidUtil.getInstance().blackListValid(dataEntityList.toArray(new DynamicObject[0]));
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // The lookup is by the record's id. An entity with no entry in the map, or whose
            // message is empty, gets no error.
            long id = dy.getLong("id");
            String msg = resultMap.get(id);
            if(!HRStringUtils.isEmpty(msg)){
                addErrorMessage(dataEntity,msg);
            }
        }
        LOG.info("###PersonWaitStartBlackListValidator#validate#BizRuleValidate-cost:{} ms", (System.currentTimeMillis() - startTime));
    }
}
