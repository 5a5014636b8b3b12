/*
 * Save operation for previous-work records. It loads every field of hom_canprework_i and registers
 * a date validator and a duplicate validator; unlike the sibling save operations, it adds no
 * CanOnbrdEnrolledValidator.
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
import kd.hr.hom.opplugin.validate.personinfo.CanPreWorkInfoCheckDateValidator;
import kd.hr.hom.opplugin.validate.personinfo.CanPreWorkInfoDuplicateValidator;

/**
 * 工作经历信息保存操作插件
 *
 */
public final class CanPreWorkInfoSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Every field key of the entity is added so the validators can read any field, not only
        // those the operation would load by default.
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_canprework_i");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // CanPreWorkInfoCheckDateValidator is registered ahead of the duplicate check.
        addValidatorsEventArgs.addValidator(new CanPreWorkInfoCheckDateValidator());
        addValidatorsEventArgs.addValidator(new CanPreWorkInfoDuplicateValidator());
    }

}
