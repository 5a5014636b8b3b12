/*
 * Rejects each record whose start date falls after its end date, adding a fatal error for each
 * offending record; a record missing either date passes.
 */
package kd.hr.hom.opplugin.validate.collectmanage;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class CollectCanPreWorkInfoCheckDateValidator extends HRDataBaseValidator {
    /**
     * Field keys read from every record of the batch.
     */
    public static final String KEY_STARTDATE="startdate";
    public static final String KEY_ENDDATE="enddate";
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate =dataEntity.getDate(KEY_STARTDATE);
            Date endDate = dataEntity.getDate(KEY_ENDDATE);
            if(!checkValidDate(startDate, endDate)){
                String errMsg = ResManager.loadKDString("开始日期应早于或等于结束日期。",
                        "CanPreWorkInfoCheckDateValidator_0", "hr-hom-formplugin", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
    }
    /**
     * True when either date is null or the first is not after the second, so equal dates pass: a
     * start and end on the same day is valid, while a start one day after the end fails.
     */
    private boolean checkValidDate(Date startDate,Date endDate){
        return startDate==null||endDate==null||!startDate.after(endDate);
    }
}
