/*
 * Blocks a previous-work-experience record that repeats another one of the same candidate. For
 * each record it builds a filter on start date, end date, unit name and position, and excludes the
 * record's own id. It then asks the hcf application service for matching rows of hcf_canprework
 * under the record's candidate. Any match adds a fatal error to that record.
 */
package kd.hr.hom.opplugin.validate.collectmanage;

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

public class CollectCanPreWorkInfoDuplicateValidator extends HRDataBaseValidator {
    public static final String KEY_UNITNAME="unitname";
    public static final String KEY_POSITION="position";
    public static final String KEY_STARTDATE="startdate";
    public static final String KEY_ENDDATE="enddate";
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate =dataEntity.getDate(KEY_STARTDATE);
            Date endDate = dataEntity.getDate(KEY_ENDDATE);
            String unitname= dataEntity.getString(KEY_UNITNAME);
            String position= dataEntity.getString(KEY_POSITION);
            if(validateSameJob(startDate, endDate, unitname, position,dataEntity)){
                String errMsg = ResManager.loadKDString("该条前工作经历数据已存在，请勿重复添加。",
                        "CollectCanPreWorkInfoDuplicateValidator_0", "hr-hom-formplugin", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
    }

    /**
     * Both dates pass through HRDateTimeUtils.truncateDate before they enter the filter, while
     * unit name and position must match as stored. The id clause keeps an edited record from
     * matching its own saved row.
     */
    private boolean validateSameJob(Date startDate, Date endDate, String unitname, String position, DynamicObject dataEntity) {
        Long candidateId = dataEntity.getLong("candidate.id");
        QFilter filter = new QFilter("startdate", "=", HRDateTimeUtils.truncateDate(startDate))
                .and("enddate", "=", HRDateTimeUtils.truncateDate(endDate))
                .and("unitname", "=", unitname)
                .and("position", "=", position)
                .and("id","!=",dataEntity.getLong("id"));
        DynamicObjectCollection entity = IHomToHcfAppService.getInstance()
                .getMultiRowEntity(candidateId, "hcf_canprework", new QFilter[]{filter});
        // Any returned row counts as a duplicate; an empty result lets the record through.
        return !CollectionUtils.isEmpty(entity);
    }
}
