/*
 * Rejects saving an onboarding bill whose stored copy has changed since the page was loaded, using
 * modifytime as a version stamp. validate reloads all submitted bills by id in one query through
 * IOnbrdBillDomainService and maps the stored rows by id. It then compares each submitted
 * modifytime with the stored one and adds an error naming the employee when they differ. The whole
 * check is skipped when the confirmcount option variable is set.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

/**
 * hr-hom-opplugin
 * 保存时重新从数据库中获取单据数据，比对修改时间，若有更改，则提示
 */
public class OnbrdConfirmVersionValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // Any non-empty confirmcount value skips the version check for every entity in this
        // operation.
        String confirmCount = this.getOption().getVariableValue("confirmcount", null);
        if(HRStringUtils.isNotEmpty(confirmCount)){
            return;
        }
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if(ObjectUtils.isEmpty(dataEntities)){
            return;
        }
        List<Long> pkIds = Arrays.stream(dataEntities).map(item -> item.getDataEntity().getLong("id"))
                .collect(Collectors.toList());
        if(CollectionUtils.isEmpty(pkIds)){
            return;
        }
        QFilter qFilter = new QFilter("id","in",pkIds);
        // Only the fields this check needs are loaded: modifytime is the compared version stamp
        // and ba_em_name goes into the error text.
        DynamicObject[] billDys = IOnbrdBillDomainService.getInstance().findOnbrdBills("id,b_effectivedate, modifytime,ba_em_name", new QFilter[]{qFilter});
        Map<Long,DynamicObject> dbBillMap = new HashMap<>(pkIds.size());
        if(HRArrayUtils.isNotEmpty(billDys)){
            // When an id repeats, the first row is kept, so toMap never throws on a duplicate key.
            dbBillMap= Arrays.stream(billDys).collect(Collectors.toMap(billDy-> billDy.getLong("id"),
                    billDy-> billDy,(oldValue,newValue) -> oldValue));
        }
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            if(dy.containsProperty("modifytime") && !HRMapUtils.isEmpty(dbBillMap)){
                DynamicObject dbBill = dbBillMap.get(dy.getLong("id"));
                if(dbBill != null){
                    Date currDate = dy.getDate("modifytime");
                    Date dbDate = dbBill.getDate("modifytime");
                    // Comparing epoch milliseconds means a difference of even 1 ms fails the
                    // entity. A null date on either side, or a bill that is no longer found,
                    // passes.
                    if(dbDate != null && currDate != null && dbDate.getTime() != currDate.getTime()){
                        String tip = ResManager.loadKDString("%s的入职单数据被更改，请关闭当前页面重新打开。","OnbrdConfirmVersionValidator_0", "hr-hom-opplugin", new Object[]{dbBill.getString("ba_em_name")});
                        this.addErrorMessage(dataEntity, tip);
                    }
                }
            }
        }
    }
}
