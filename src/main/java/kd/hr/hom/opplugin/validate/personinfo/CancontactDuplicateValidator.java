/*
 * Rejects saving an emergency contact that duplicates one already stored for the same candidate.
 * For each entity, validateSameContact looks in hcf_cancontact through IHomToHcfAppService for a
 * row with the same name, contact type and phone but another id. A match adds a fatal error that
 * stops that record's save.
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
 * 个人基础信息-保存-紧急联系人信息重复校验
 */
public class CancontactDuplicateValidator extends HRDataBaseValidator {
    private static final String KEY_EMRGNAME = "emrgname";
    private static final String KEY_EMERGCONTACTYPE = "emergcontactype";
    private static final String KEY_EMRGPHONE = "emrgphone";

    @Override
    public void validate() {
        super.validate();
        // 批量保存场景下，需要对每条紧急联系人信息逐条校验
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataDy = entity.getDataEntity();
            String emrgname = dataDy.getString(KEY_EMRGNAME);
            DynamicObject relation = dataDy.getDynamicObject(KEY_EMERGCONTACTYPE);
            String emrgphone = dataDy.getString(KEY_EMRGPHONE);
            String errMsg = "";
            if (validateSameContact(emrgname, relation, emrgphone, dataDy)) {
                errMsg = ResManager.loadKDString("该紧急联系人数据已存在，请勿重复添加。","CancontactDuplicateValidator_0", "hr-hom-opplugin", new Object[0]);
                this.addFatalErrorMessage(entity, errMsg);
            }
        }
    }

    private boolean validateSameContact(String emrgname, DynamicObject relation, String emrgphone, DynamicObject dataDy) {
        // With no contact type there is no duplicate check, so the method returns false without
        // querying.
        if (relation == null) {
            return false;
        }
        // Rows are searched only within this candidate, so the same contact under another
        // candidate is allowed.
        Long candidateId = dataDy.getLong("candidate.id");
        // All three values must match exactly. The record's own id is excluded so that editing an
        // existing contact does not flag itself.
        QFilter filter = new QFilter(KEY_EMRGNAME, "=", emrgname)
                .and(KEY_EMERGCONTACTYPE, "=", relation.get("id"))
                .and(KEY_EMRGPHONE, "=", emrgphone)
                .and("id", "!=", dataDy.getLong("id"));
        DynamicObjectCollection entity = IHomToHcfAppService.getInstance().getMultiRowEntity(candidateId, "hcf_cancontact", new QFilter[]{filter});
       return !CollectionUtils.isEmpty(entity);
    }
}
