/*
 * Save operation for family-member records. It loads every field of hom_canfamily_i so the
 * validators see complete data, then registers CanOnbrdEnrolledValidator and
 * CanFamilyDuplicateValidator.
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
import kd.hr.hom.opplugin.validate.personinfo.CanFamilyDuplicateValidator;
import kd.hr.hom.opplugin.validate.personinfo.CanOnbrdEnrolledValidator;

/**
 * 家庭成员信息保存操作插件
 *
 */
public final class CanFamilySaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Copying all field keys from the entity metadata means fields missing from the default
        // load are still available for validation.
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_canfamily_i");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }
    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // Validators are registered in this order: CanOnbrdEnrolledValidator first, then the
        // duplicate check.
        addValidatorsEventArgs.addValidator(new CanOnbrdEnrolledValidator());
        addValidatorsEventArgs.addValidator(new CanFamilyDuplicateValidator());
    }

}
