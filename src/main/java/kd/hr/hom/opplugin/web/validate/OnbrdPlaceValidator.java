/*
 * Checks place records before they are saved. A record whose masterid is 0 and whose issetgpsinfo
 * is on must have a non-zero longitude, latitude and effect radius, and each zero value gets its
 * own error. A record flagged as default address must also be the only default in its city, found
 * by querying hom_placeentry for another record of that city.
 */
package kd.hr.hom.opplugin.web.validate;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 校验地点的坐标信息及城市默认地址唯一性
 */
public class OnbrdPlaceValidator extends AbstractValidator {

    /**
     * Static helper bound to hom_placeentry, shared by every validation run for the existence
     * query below.
     */
    private static final HRBaseServiceHelper PLACE_HELPER = new HRBaseServiceHelper("hom_placeentry");

    @Override
    public void validate() {
        for (final ExtendedDataEntity dataEntity : this.getDataEntities()) {
            final DynamicObject dataEntityDy = dataEntity.getDataEntity();
            boolean isSetGpsInfo = (boolean) dataEntity.getValue("issetgpsinfo");
            if (Long.valueOf(0L).equals(dataEntityDy.getLong("masterid")) && isSetGpsInfo) {
                // Zero counts as empty, so a coordinate of exactly 0 is rejected too; longitude 0
                // with latitude 31.2 gives only the longitude error.
                if (BigDecimal.ZERO.compareTo(dataEntityDy.getBigDecimal("longitude")) == 0) {
                    this.addErrorMessage(dataEntity,
                            ResManager.loadKDString("坐标经度不能为空。", "OnbrdPlaceValidator_0", "hr-hom-opplugin", new Object[0]));
                }
                if (BigDecimal.ZERO.compareTo(dataEntityDy.getBigDecimal("latitude")) == 0) {
                    this.addErrorMessage(dataEntity,
                            ResManager.loadKDString("坐标纬度不能为空。", "OnbrdPlaceValidator_1", "hr-hom-opplugin", new Object[0]));
                }
                if (BigDecimal.ZERO.compareTo(dataEntityDy.getBigDecimal("effectradius")) == 0) {
                    this.addErrorMessage(dataEntity,
                            ResManager.loadKDString("“有效半径（米）”不能为空。", "OnbrdPlaceValidator_2", "hr-hom-opplugin", new Object[0]));
                }
            }
            boolean isDefaultAddress = dataEntityDy.getBoolean("isdefaultaddress");
            //去重校验，一个城市下一个地址是默认地址
            if(isDefaultAddress) {
                DynamicObject cityDy = dataEntityDy.getDynamicObject("city");
                // Without a city there is nothing to compare against, so the uniqueness check is
                // skipped for this record.
                if(ObjectUtils.isEmpty(cityDy)) {
                    continue;
                }
                long cityId = cityDy.getLong("id");
                QFilter cityQilter = new QFilter("city", "=", cityId);
                cityQilter.and(new QFilter("isdefaultaddress", "=", "1"));
                // Excluding the record's own id lets a place that is already the default be saved
                // again without matching itself.
                cityQilter.and(new QFilter("id", "!=", dataEntityDy.getLong("id")));
                if (PLACE_HELPER.isExists(cityQilter)) {
                    this.addErrorMessage(dataEntity,
                            ResManager.loadKDString("该城市已有默认地址，请先修改原数据为非默认地址。", "OnbrdPlaceValidator_3",
                                    "hr-hom-opplugin", new Object[0]));
                }
            }
        }
    }
}
