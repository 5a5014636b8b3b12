/*
 * Runs headcount (staffing) control for a whole batch of onboarding bills in one service call. It
 * picks a NEW or UPDATE mode, collects the bill ids and data objects, and passes them to
 * IStaffUseService. It then turns each returned message into a fatal error on the matching bill,
 * and logs how long the check took.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hom.business.application.service.staff.IStaffUseService;

/**
 * hom-编制管控-校验操作
 */
public class HomObdStaffUseValidator extends AbstractHRBizRuleBaseValidator {

    /**
     * 日志
     */
    private static final Log LOG = LogFactory.getLog(HomObdStaffUseValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // The mode is read from the first entity only and applied to every bill in the batch, so
        // mixed batches of new and saved bills all get the first bill's mode.
        boolean fromDatabase = this.getDataEntities()[0].getDataEntity().getDataEntityState().getFromDatabase();
        String opcode;
        if (fromDatabase) {
            //修改，编辑状态，更新操作
            opcode = "UPDATE";
        } else {
            //新增状态
            opcode = "NEW";
        }
        // Ids and objects are built in the same order from getDataEntities(), so position i in
        // each list refers to the same bill.
        List<Long> onbrdBillIds = Arrays.stream(this.getDataEntities()).map(dataEntity -> dataEntity.getDataEntity().getLong("id")).collect(Collectors.toList());

        DynamicObject[] currObjs = Arrays.stream(getDataEntities()).map(d -> d.getDataEntity()).toArray(DynamicObject[]::new);

        // Result is keyed by bill id. An empty Optional means that bill passed, and a present one
        // holds the message to show.
        Map<Long, Optional<String>> onbrdIdToResultMap = IStaffUseService.getInstance().validateStaffUse(onbrdBillIds, opcode, currObjs);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject onbrdBill = dataEntity.getDataEntity();
            // Bills missing from the map are treated as passing. Checking containsKey first also
            // avoids calling ifPresent on a null.
            if (onbrdIdToResultMap.containsKey(onbrdBill.getLong("id"))) {
                Optional<String> optional = onbrdIdToResultMap.get(onbrdBill.getLong("id"));
                optional.ifPresent(msg -> {
                    addFatalErrorMessage(dataEntity, msg);
                });
            }
        }
        LOG.info("###HomObdStaffUseValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
