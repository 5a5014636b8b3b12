/*
 * Checks that none of the bills being terminated is locked by another operation. It reads the bill
 * ids from the "breakUpOnbrdBillIds" option and tries to take a "breakup" lock on each
 * "hom_onbrdinfo" bill in one batch. It then releases the locks it did get. The locks only test
 * for contention and are not held through the operation. When any lock fails, each entity gets an
 * error that names the bills by employee name.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.common.IHomDataMutexService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

/**
 * 数据互斥校验器
 *
 */
public class OnbrdBreakMutexValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();

        String breakUpOnbrdBillIds = getOption().getVariableValue("breakUpOnbrdBillIds");
        List<Object> breakUpOnbrdBillIdsList = (List<Object>) SerializationUtils.fromJsonString(breakUpOnbrdBillIds, List.class);
        // JSON numbers may not come back as Long, so each element is converted through its text
        // form, for example 123 to "123" to 123L.
        List<Long> onbrdBillIds = breakUpOnbrdBillIdsList.stream().map(breakupId -> Long.parseLong(breakupId.toString())).collect(Collectors.toList());

        IHomDataMutexService homDataMutexService = IHomDataMutexService.getInstance();
        // 批量申请多条单据的锁
        Map<Long, Boolean> batchRequireResult = homDataMutexService.batchRequire(onbrdBillIds, "hom_onbrdinfo", "breakup");
        List<Long> failLockIds = batchRequireResult.entrySet().stream().filter(entry -> !entry.getValue()).map(Map.Entry::getKey).collect(Collectors.toList());
        // Only locks this call acquired go into successLockIds, so the release below never frees a
        // lock owned by someone else.
        List<Long> successLockIds = batchRequireResult.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            try {
                if (HRCollUtil.isNotEmpty(failLockIds)) {
                    // The name query uses failLockIds, so only the locked bills are named.
                    QFilter qFilter = new QFilter("id", "in", failLockIds);
                    DynamicObject[] onbrdBills = IOnbrdBillDomainService.getInstance().findOnbrdBills(
                            "ba_em_name",
                            new QFilter[]{qFilter});
                    if (HRArrayUtils.isNotEmpty(onbrdBills)) {
                        StringBuilder nameStr = new StringBuilder();
                        Stream.of(onbrdBills).forEach(
                                onbrdBill -> nameStr.append(onbrdBill.getLocaleString("ba_em_name").getLocaleValue()).append(','));
                        // Names are appended with a trailing comma that is cut off here. For names
                        // A and B, "A,B," becomes "A,B".
                        String name = nameStr.substring(0, nameStr.length() - 1);
                        String msg = String.format(ResManager.loadKDString("%1$s的信息正在被编辑，无法执行“%2$s”操作。",
                                "OnbrdBreakMutexValidator_0", "hr-hom-opplugin"), name,
                                ResManager.loadKDString("终止入职", "OnbrdBreakMutexValidator_1", "hr-hom-opplugin"));
                        addErrorMessage(dataEntity, msg);
                    }
                }
            } finally {
                // The release runs in finally, so the acquired locks are freed even if reading the
                // names or loading the message throws.
                homDataMutexService.batchRelease(successLockIds, "hom_onbrdinfo", "breakup");
            }
        }
    }
}
