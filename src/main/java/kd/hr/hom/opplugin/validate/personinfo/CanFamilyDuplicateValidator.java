/*
 * Rejects saving a candidate family member that duplicates an existing one. For each entity,
 * validateSameFamily asks IHomToHcfAppService for the candidate's hcf_canfamily rows that have the
 * same name, relationship and mobile phone but a different id. Any match raises a fatal error.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;

/**
 * 家庭成员重复校验
 */
public class CanFamilyDuplicateValidator extends HRDataBaseValidator {
    private static final String KEY_NAME = "name";
    private static final String KEY_FAMILYMEMBSHIP = "familymembship";
    private static final String KEY_MOBILEPHONE = "mobilephone";

    @Override
    public void validate() {
        super.validate();
        // 批量保存场景下，需要对每条家庭成员信息逐条校验
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataDy = entity.getDataEntity();
            String name = dataDy.getString(KEY_NAME);
            DynamicObject relation = dataDy.getDynamicObject(KEY_FAMILYMEMBSHIP);
            String mobilephone = dataDy.getString(KEY_MOBILEPHONE);
            String errMsg = "";
            if (validateSameFamily(name, relation, mobilephone, dataDy)) {
                errMsg = ResManager.loadKDString("该家庭成员数据已存在，请勿重复添加。","CanFamilyDuplicateValidator_0", "hr-hom-opplugin", new Object[0]);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }

    /**
     * Returns true only when another row matches all three keys. A record with no relationship is
     * never treated as a duplicate and is not queried.
     */
    private boolean validateSameFamily(String name, DynamicObject relation, String mobilephone, DynamicObject dataDy) {
        if (relation == null) {
            return false;
        }
        // The lookup is limited to this candidate, so the same member under another candidate is
        // not a duplicate.
        Long candidateId = dataDy.getLong("candidate.id");
        // Excluding the record's own id keeps an edited member from matching its own stored row.
        QFilter filter = new QFilter(KEY_NAME, "=", name)
                .and(KEY_FAMILYMEMBSHIP, "=", relation.get("id"))
                .and(KEY_MOBILEPHONE, "=", mobilephone)
                .and("id", "!=", dataDy.getLong("id"));
        DynamicObjectCollection entity = IHomToHcfAppService.getInstance().getMultiRowEntity(candidateId, "hcf_canfamily", new QFilter[]{filter});
        return !CollectionUtils.isEmpty(entity);
    }
}
