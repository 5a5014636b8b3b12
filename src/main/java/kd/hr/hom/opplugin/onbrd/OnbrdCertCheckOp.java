/*
 * Checks certificate numbers on onboarding bills for duplicates. Before data is loaded, it
 * requests every field of the hom_onbrdbilltpl entity, so the OnbrdCertCountValidator it registers
 * can read any bill property it needs.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hom.opplugin.validate.OnbrdCertCountValidator;

/**
 * 入职证件重号校验插件
 */
public final class OnbrdCertCheckOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        //获取表单字段列表
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        // The keys of getAllFields are field names; they are copied into a list and appended to
        // the requested keys.
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new OnbrdCertCountValidator());
    }
}
