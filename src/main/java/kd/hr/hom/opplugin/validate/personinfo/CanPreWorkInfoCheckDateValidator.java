/*
 * Checks on save that a previous work-experience record does not start after it ends. Each entity
 * that fails gets a fatal error, and the comparison itself is done in checkValidDate.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 个人基础信息-保存前工作经历-时间逻辑校验
 */
public class CanPreWorkInfoCheckDateValidator extends HRDataBaseValidator {

    public static final String KEY_STARTDATE = "startdate";
    public static final String KEY_ENDDATE = "enddate";


    @Override
    public void validate() {
        /*
         * 校验开始时间和结束时间合法性
         */
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate = dataEntity.getDate(KEY_STARTDATE);
            Date endDate = dataEntity.getDate(KEY_ENDDATE);
            // checkValidDate returns false only when the start is strictly after the end, so
            // identical start and end dates pass, while a start one day after the end fails.
            if( !checkValidDate(startDate, endDate) ){
                String errMsg = ResManager.loadKDString("开始日期应早于或等于结束日期。","CanPreWorkInfoCheckDateValidator_0","hr-hom-formplugin", new Object[0]);
                addFatalErrorMessage(extendedDataEntity,errMsg);
            }

        }
    }

    /**
     * 校验开始时间和结束时间合法性
     */
    private boolean checkValidDate(Date startDate, Date endDate) {
        // A missing date is accepted, so a record that has only one of the two dates always
        // passes.
        if (startDate == null) {
            return true;
        }
        if (endDate == null) {
            return true;
        }
        // 返回开始时间晚于结束日期，返回false
        return !startDate.after(endDate);
    }


}
