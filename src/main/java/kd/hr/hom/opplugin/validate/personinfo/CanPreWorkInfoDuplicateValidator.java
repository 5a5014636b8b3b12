/*
 * Rejects saving a previous work-experience record that duplicates another record of the same
 * candidate. validateSameJob builds a filter on start date, end date, unit name and position and
 * excludes the record's own id. It then asks IHomToHcfAppService for matching hcf_canprework rows
 * of the candidate, and any match adds a fatal error.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;

/**
 * 个人基础信息-保存前工作经历-重复校验
 */
public class CanPreWorkInfoDuplicateValidator extends HRDataBaseValidator {

    public static final String KEY_UNITNAME = "unitname";
    public static final String KEY_POSITION = "position";
    public static final String KEY_STARTDATE = "startdate";
    public static final String KEY_ENDDATE = "enddate";

    @Override
    public void validate() {
        /*
         * 校验前工作经历是否重复
         */
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate = dataEntity.getDate(KEY_STARTDATE);
            Date endDate = dataEntity.getDate(KEY_ENDDATE);
            String unitname = dataEntity.getString(KEY_UNITNAME);
            String position = dataEntity.getString(KEY_POSITION);
            if( validateSameJob(startDate, endDate, unitname, position, dataEntity) ){
                String errMsg = ResManager.loadKDString("该条前工作经历数据已存在，请勿重复添加。","CanPreWorkInfoDuplicateValidator_0","hr-hom-formplugin", new Object[0]);
                addFatalErrorMessage(extendedDataEntity,errMsg);
            }
        }
    }


    private boolean validateSameJob(Date startDate, Date endDate, String unitname, String position, DynamicObject dataEntity) {
        // The lookup is limited to this candidate, so identical jobs under different candidates do
        // not clash.
        Long candidateId = dataEntity.getLong("candidate.id");
        // Both dates pass through HRDateTimeUtils.truncateDate before going into the filter, so
        // the query compares the truncated values rather than the raw ones.
        QFilter filter = new QFilter(KEY_STARTDATE, "=", HRDateTimeUtils.truncateDate(startDate)).and(KEY_ENDDATE, "=", HRDateTimeUtils.truncateDate(endDate))
                .and(KEY_UNITNAME, "=", unitname)
                .and(KEY_POSITION, "=", position)
                .and("id", "!=", dataEntity.getLong("id"));
        DynamicObjectCollection entity = IHomToHcfAppService.getInstance().getMultiRowEntity(candidateId, "hcf_canprework", new QFilter[]{filter});
        return !CollectionUtils.isEmpty(entity);
    }
}
