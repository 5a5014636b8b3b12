/*
 * Save plugin for the contact-info form. It registers phone and email validators. Inside the
 * transaction, it copies the saved phone and personal email onto the onboarding bill named by the
 * onbrdid option variable.
 */
package kd.hr.hom.opplugin.collect;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.opplugin.validate.onbrd.CandiContactInfoEmailValidator;
import kd.hr.hom.opplugin.validate.onbrd.CandiContactInfoPhoneValidator;

/**
 * @description: 企业录用-入职收集-员工联系方式表单保存操作插件
 **/
public final class CollectContactInfoSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        //规则校验在服务端进行
        args.addValidator(new CandiContactInfoPhoneValidator());
        args.addValidator(new CandiContactInfoEmailValidator());
    }

    /**
     * 操作事务插件逻辑的响应事件
     * @param args args
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // 将联系方式同步到入职单据中
        final String onbrdid = this.getOption().getVariableValue("onbrdid");
        // Long.parseLong throws NumberFormatException when the onbrdid option is absent or not
        // numeric, so the caller must always set it.
        final long onbrdBillId = Long.parseLong(onbrdid);
        // A zero or negative id skips the sync, so the form still saves when no bill is linked.
        if (onbrdBillId > 0) {
            // Only the first data entity is copied; other entities in a batch are not synced to
            // the bill.
            final DynamicObject dy = args.getDataEntities()[0];
            final Map<String, Object> param = new HashMap<>(2);
            param.put("phone", dy.get("phone"));
            param.put("peremail", dy.get("peremail"));
            IHcfDataDomainService.getInstance().saveHcfToHom(onbrdBillId, param);
        }
    }
}
