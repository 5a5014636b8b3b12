/*
 * Save plugin for the basic-info form that copies the name, gender and nationality of the first
 * saved record onto the onboarding bill named by the onbrdid option variable.
 */
package kd.hr.hom.opplugin.collect;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;

/**
 * @description: 基本信息运营组合表单保存操作插件
 **/
public final class CollectPerBaseInfoSaveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        final String onbrdid = this.getOption().getVariableValue("onbrdid");
        final long onbrdId = Long.parseLong(onbrdid);
        if (onbrdId > 0L) {
            final DynamicObject dy = args.getDataEntities()[0];
            final Map<String, Object> param = new HashMap<>(4);
            // The form's name field is sent under the key ba_em_name, so the target key differs
            // from the source field name.
            param.put("ba_em_name", dy.get("name"));
            param.put("gender", dy.get("gender"));
            param.put("nationality", dy.get("nationality"));
            IHcfDataDomainService.getInstance().saveHcfToHom(onbrdId, param);
        }
    }
}
