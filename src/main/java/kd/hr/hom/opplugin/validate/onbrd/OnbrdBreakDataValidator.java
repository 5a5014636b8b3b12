/*
 * Validates data before onboarding is terminated. The ids of the bills being terminated arrive as
 * a JSON string in the operation option "breakUpOnbrdBillIds". They are passed, together with each
 * entity, to IOnbrdBreakupAppService. Only one message per entity is kept, and an error always
 * wins over a warning.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.onbrd.IOnbrdBreakupAppService;
import kd.sdk.hr.hpfs.common.entity.ValidResult;
import kd.sdk.hr.hpfs.common.enums.TipTypeEnum;

/**
 * 终止入职数据校验
 */
public class OnbrdBreakDataValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        // The base HRDataBaseValidator checks run first.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        String breakUpOnbrdBillIds = getOption().getVariableValue("breakUpOnbrdBillIds");
        // The option value is a JSON array, so its elements come back as whatever types the JSON
        // parser produces. They are passed on without conversion.
        List<Object> breakUpOnbrdBillIdsList = (List<Object>) SerializationUtils.fromJsonString(breakUpOnbrdBillIds, List.class);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();

            // The service is called once per entity, and the full id list is sent each time.
            Map<Long, ValidResult> validBreakupResult = IOnbrdBreakupAppService.getInstance().validateBreakupData(breakUpOnbrdBillIdsList, dy);

            if (HRMapUtils.isEmpty(validBreakupResult)) {
                continue;
            }
            // Only the first error is shown, so a map holding two errors produces one fatal
            // message.
            List<ValidResult> errors = validBreakupResult.values().stream().filter(validResult -> TipTypeEnum.ERROR.getName().equals(validResult.getTipType())).collect(Collectors.toList());
            if (HRCollUtil.isNotEmpty(errors)) {
                addFatalErrorMessage(dataEntity, errors.get(0).getMessage());
                continue;
            }
            // Warnings are reached only when there is no error. The first warning is added through
            // addErrorMessage instead of as a fatal error.
            List<ValidResult> warns = validBreakupResult.values().stream().filter(validResult -> TipTypeEnum.WARNING.getName().equals(validResult.getTipType())).collect(Collectors.toList());
            if (HRCollUtil.isNotEmpty(warns)) {
                addErrorMessage(dataEntity, warns.get(0).getMessage());
            }
        }
    }
}
