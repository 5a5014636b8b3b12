/*
 * Rejects a patent record whose term start date is later than its term end date. preparePropertys
 * adds both date fields to the set the base validator loads, so they are present when validate
 * reads them.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @descpriton 专利发明人校验器
 */
public class RsmPatInvValidator extends HRDataBaseValidator {
    @Override
    public Set<String> preparePropertys() {
        // The parent's set is extended rather than replaced, so the fields the base validator
        // needs are still loaded.
        Set<String> propertySet = super.preparePropertys();
        propertySet.add("ptstartdate");
        propertySet.add("ptendingdate");
        return propertySet;
    }

    @Override
    public void validate(){
        ExtendedDataEntity[] dataEntities = this.dataEntities;

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject bill = dataEntity.getDataEntity();
            // The comparison runs only when both dates are present; a record with either date
            // empty passes.
            if (!(HRObjectUtils.isEmpty(bill.getDate("ptstartdate")) || HRObjectUtils.isEmpty(bill.getDate("ptendingdate")))) {
                // after is strict, so equal dates are allowed. A start equal to the end passes,
                // while a start one day after the end fails.
                if (bill.getDate("ptstartdate").after(bill.getDate("ptendingdate"))) {
                    this.addFatalErrorMessage(
                            dataEntity,
                            ResManager.loadKDString(
                                    "专利期限开始日期应早于或等于专利期限结束日期。",
                                    "RsmPatInvValidator_0",
                                    "hr-hom-opplugin",
                                    new Object[0]
                            )
                    );
                }
            }
        }
    }
}
