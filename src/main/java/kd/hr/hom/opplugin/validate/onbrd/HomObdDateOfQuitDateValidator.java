/*
 * Checks each entry's entry date against its person's quit date in one batch service call, then
 * attaches any returned message as an error. The service returns an optional message per person
 * id, and each entry looks up its own person. Entries absent from the result pass. Elapsed time is
 * logged at info level.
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
import kd.hr.hom.business.application.service.onbrd.IValidEntryDateService;

public class HomObdDateOfQuitDateValidator extends AbstractHRBizRuleBaseValidator {
    private static final Log LOG = LogFactory.getLog(HomObdDateOfQuitDateValidator.class);

    @Override
    public void validate() {

        long startTime = System.currentTimeMillis();
        // Collecting every entity first lets the service run once for the whole batch instead of
        // once per entry.
        List<DynamicObject> bizDatas = Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        Map<Long, Optional<String>> validEntryDateOfQuitDateMap = IValidEntryDateService.getInstance().validEntryDateOfQuitDate(bizDatas.toArray(new DynamicObject[0]), false);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // The result is keyed by the person id, so two entries for the same person get the
            // same message. Ids missing from the map fall back to an empty Optional, and those
            // entries pass silently.
            Optional<String> message = validEntryDateOfQuitDateMap.getOrDefault(dy.getLong("bb_em_tid.id"), Optional.empty());
            message.ifPresent(msg -> {
                this.addErrorMessage(dataEntity, msg);
            });
        }

        // Measures from before the batch collection to after all messages are added.
        LOG.info("###HomObdDateOfQuitDateValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }
}
