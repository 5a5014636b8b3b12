/*
 * Checks phone, certificate number, personal email and employee number of a bill's entryentity
 * rows for clashes. IPreOnBrdService.batchValidField returns the clashing records, the bill's own
 * record is removed, and PreOnBrdCommonUtil turns what remains into a message added as a plain
 * error. preUniqueValidate is static, so it runs without a validator instance.
 */
package kd.hr.hom.opplugin.validate.preonbrd;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.preonbrd.IPreOnBrdService;
import kd.hr.hom.common.util.PreOnBrdCommonUtil;

/**
 * hom-opplugin-单据字段唯一性校验
 *
 */
public class PreOnBrdUniqueValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection preOnBrdDytColl = dy.getDynamicObjectCollection("entryentity");

            Optional<String> preUniqueValidateResult = preUniqueValidate(preOnBrdDytColl, dy);
            preUniqueValidateResult.ifPresent(errStr -> addErrorMessage(dataEntity, errStr));
        }
    }

    public static Optional<String> preUniqueValidate(List<DynamicObject> entryData, DynamicObject preOnbrd) {
        List<String> fieldNames = ImmutableList.of("phone", "certificatenumber", "peremail", "employeeno");
        Set<DynamicObject> preOnBrdRepeatDys = IPreOnBrdService.getInstance().batchValidField(entryData, fieldNames);
        Set<DynamicObject> preOnBrdRets =
                preOnBrdRepeatDys.stream().filter(pre -> pre.getLong("id") != (preOnbrd.getLong("id"))).collect(Collectors.toSet());
        String repeatErrorMessage = PreOnBrdCommonUtil.getRepeatErrorMessageForPre(entryData, preOnBrdRets);
        // isNotBlank also treats a whitespace-only message as no clash.
        if (HRStringUtils.isNotBlank(repeatErrorMessage)) {
            return Optional.of(repeatErrorMessage);
        }
        return Optional.empty();
    }
}
