/*
 * Save operation for emergency-contact records. It loads every field of hom_cancontact_i and
 * registers CanOnbrdEnrolledValidator and CancontactDuplicateValidator.
 */
package kd.hr.hom.opplugin.personinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.opplugin.validate.personinfo.CanOnbrdEnrolledValidator;
import kd.hr.hom.opplugin.validate.personinfo.CancontactDuplicateValidator;

/**
 * 紧急联系人信息保存操作插件
 *
 */
public final class CancontactSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Pulling in all field keys from the entity metadata means the validators work on fully
        // loaded records rather than only the default property set.
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_cancontact_i");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // CanOnbrdEnrolledValidator is shared with the bank-card, family and certificate save
        // operations.
        addValidatorsEventArgs.addValidator(new CanOnbrdEnrolledValidator());
        addValidatorsEventArgs.addValidator(new CancontactDuplicateValidator());
    }

}
