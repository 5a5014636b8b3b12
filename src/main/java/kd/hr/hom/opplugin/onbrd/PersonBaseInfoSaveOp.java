/*
 * Pushes the name, gender and nationality from the saved person data to the onboarding bill whose
 * id is passed in the onbrdid option, through IHcfDataDomainService.saveHcfToHom. Only the first
 * data entity is read, and nothing is pushed when the id is zero or negative.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;

public final class PersonBaseInfoSaveOp extends HRDataBaseOp {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // 获取页面传递参数
        long onbrdId = Long.parseLong(getOption().getVariableValue("onbrdid"));

        if (onbrdId > 0) {
            DynamicObject dy = args.getDataEntities()[0];
            // 同步姓名、性别、国籍
            Map<String, Object> param = new HashMap<>(4);
            // The name goes under the bill-side key ba_em_name, while gender and nationality keep
            // their own keys.
            param.put("ba_em_name", dy.get("name"));
            // 人员补录时同步保存性别和国籍
            param.put("gender", dy.get("gender"));
            param.put("nationality", dy.get("nationality"));
            IHcfDataDomainService.getInstance().saveHcfToHom(onbrdId, param);
        }

    }

}
