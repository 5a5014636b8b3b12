/*
 * Checks onboarding bills before a breakup. It sends all their ids to the breakup app service in
 * one call and turns each failed result into a fatal error on its bill.
 */
package kd.hr.hom.opplugin.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.sdk.hr.hpfs.common.entity.ValidResult;

public class OnbrdBreakupValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // An empty batch returns early, which also keeps the dataEntities[0] access below in
        // range.
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        // Only the first bill's object is passed, together with the full id list.
        DynamicObject dataEntity = dataEntities[0].getDataEntity();
        List<Object> ids = Arrays.stream(dataEntities).map(data -> data.getDataEntity().getLong("id")).collect(Collectors.toList());
        Map<Long, ValidResult> validBreakupResult = IOnbrdBreakupAppService.getInstance().validateBreakupData(ids, dataEntity);
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject data = entity.getDataEntity();
            ValidResult result = validBreakupResult.get(data.getLong("id"));
            // A bill with no entry in the result map, or with a successful result, gets no error.
            if (result != null && !result.isSuccess()) {
                this.addFatalErrorMessage(entity, result.getMessage());
            }
        }
    }
}
