/*
 * Validates saving onboarding bills. It first copies org, name and certificate type back from the
 * stored bills, so these fields cannot be changed by this save. It then wraps each row with its
 * index and an error synchronizer and passes the rows to the onboarding init service with the
 * ONBRD_UPDATE_IMPORT init type to fill person data. Messages given to the synchronizer become
 * fatal errors on their row.
 */
package kd.hr.hom.opplugin.validate;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdInfoInitService;
import kd.hr.hom.common.entity.ErrorMsgSyncProcessor;
import kd.hr.hom.common.entity.HomCommonWrapper;
import kd.hr.hom.common.enums.InitTypeEnum;

/**
 * 入职申请保存校验器
 */
public class OnbrdBillSaveValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(OnbrdBillSaveValidator.class);

    /**
     * Stored values of these fields always replace the incoming ones. The same list also serves as
     * the select list for the database query.
     */
    private List<String> NOCHANGE_FILEDS = ImmutableList.of("org",
            "ba_em_name",   //姓名
            "certificatetype");

    @Override
    public void validate() {
        LOG.info("start validate");
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // This must run before the init call, so the service works on the stored org, name and
        // certificate type rather than the incoming values.
        makeFieldsNoChange(dataEntities);
        SingleImportErrorMsgSynchronizer singleImportErrorMsgSynchronizer = new SingleImportErrorMsgSynchronizer();
        // There is one wrapper per entity, in entity order, and every wrapper shares this
        // validator and a single synchronizer. That is how an error raised for one wrapper lands
        // on the right row.
        List<HomCommonWrapper> rowDataWrapperList = Stream.of(dataEntities)
                .map(entity ->
                        new HomCommonWrapper(entity.getDataEntity(), entity, entity.getRowIndex(), this, singleImportErrorMsgSynchronizer))
                .collect(Collectors.toList());
        //填充人员主数据
        IOnbrdInfoInitService.getInstance().initFieldValue(rowDataWrapperList, InitTypeEnum.ONBRD_UPDATE_IMPORT.getValue());
        LOG.info("end validate");
    }

    /**
     * Bridges the common error callback to this validator: each message becomes a fatal error on
     * the entity passed in.
     */
    public static class SingleImportErrorMsgSynchronizer implements ErrorMsgSyncProcessor<OnbrdBillSaveValidator, ExtendedDataEntity> {
        @Override
        public void process(OnbrdBillSaveValidator originValidator, ExtendedDataEntity extendedDataEntity, String message) {
            originValidator.addFatalErrorMessage(extendedDataEntity, message);
        }
    }

    /**
     * Example: an incoming row with id 5 and a new org gets org, name and certificate type copied
     * back from stored bill 5. A row whose id matches no stored bill keeps its own values.
     */
    private void makeFieldsNoChange(ExtendedDataEntity[] dataEntities) {
        Set<Long> onbrdBillIds = Stream.of(dataEntities).map(entity -> {
            DynamicObject onbrdBillinfo = entity.getDataEntity();
            return onbrdBillinfo.getLong("id");
        }).collect(Collectors.toSet());
        // All ids go into one query, and duplicate ids in the batch collapse in the set.
        QFilter qFilter = new QFilter("id", "in", onbrdBillIds);


        String properties = String.join(",", NOCHANGE_FILEDS);
        DynamicObject[] onbrdBillsFromDB = IOnbrdBillDomainService.getInstance().findOnbrdBills(properties, new QFilter[]{qFilter});
        // The merge function keeps the later bill if the query returns an id twice, so toMap does
        // not throw on duplicate keys.
        Map<Long, DynamicObject> onbrdBillDBMap = Stream.of(onbrdBillsFromDB).collect(Collectors.toMap(onbrdBill -> onbrdBill.getLong("id"), onbrdBill -> onbrdBill, (oldValue, newValue) -> newValue));

        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject onbrdBillExcel = entity.getDataEntity();
            DynamicObject onbrdBillFromDB = onbrdBillDBMap.get(onbrdBillExcel.getLong("id"));

            if (onbrdBillFromDB != null) {
                for (String fieldName : NOCHANGE_FILEDS) {
                    onbrdBillExcel.set(fieldName, onbrdBillFromDB.get(fieldName));
                }
            }

        }
    }
}
