package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 确认入职应用服务实现
 */
public class OnbrdConfirmAppService implements IOnbrdConfirmAppService {

    @Override
    public void userStaffPreOccupy(List<Long> onbrdBillIds) {
        HRBaseServiceHelper staffUseHelper = new HRBaseServiceHelper("hom_onbrdstaffuse");
        DynamicObject[] bills = HomCommonRepository.queryDynamicObjectByPks("hom_onbrdinfo", "ba_po_adminorg,ba_po_position",
            onbrdBillIds.toArray(new Object[0]));
        for (DynamicObject bill : bills) {
            DynamicObject staffUse = staffUseHelper.queryOne("id", new QFilter[] {new QFilter("onbrd", "=", bill.getLong("id"))});
            if (staffUse == null) {
                staffUse = staffUseHelper.generateEmptyDynamicObject();
                staffUse.set("onbrd", bill);
            }
            staffUse.set("adminorg", bill.get("ba_po_adminorg"));
            staffUse.set("position", bill.get("ba_po_position"));
            staffUse.set("occupystatus", "1");
            staffUseHelper.saveOne(staffUse);
        }
    }
}
