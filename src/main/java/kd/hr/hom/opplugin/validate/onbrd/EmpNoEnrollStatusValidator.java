/*
 * For each data entity, whose entry rows point to onboarding bills, re-reads the bills' current
 * enroll status from the database. It rejects the operation when any of those bills is already
 * onboarded or has had onboarding terminated, so no employee number is generated for them. Reading
 * the stored status rather than the row values catches changes saved since the page loaded, which
 * is why the messages ask for a refresh.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

public class EmpNoEnrollStatusValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        //校验是否已经入职或者终止入职
        super.validate();
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            //获取分录
            DynamicObjectCollection entryDyCol = dy.getDynamicObjectCollection("entryentity");
            // An empty entry collection skips this data entity only.
            if (HRCollUtil.isEmpty(entryDyCol)) continue;
            //获取拟入职id
            List<Long> onbrdIds = entryDyCol.stream().map(entryDy -> entryDy.getLong("onbrdbill.id")).collect(Collectors.toList());
            QFilter idQfilter = new QFilter("id","in",onbrdIds);
            //获取数据库里的拟入职的入职状态
            DynamicObject[] onbrdBillDys = IOnbrdBillDomainService.getInstance().findOnbrdBills("id,enrollstatus,ba_em_name,candidate.number",new QFilter[]{idQfilter});
            for (DynamicObject onbrdBillDy : onbrdBillDys) {
                String enrollStatus = onbrdBillDy.getString("enrollstatus");
                // Any other status passes, and each matching bill adds its own message to the same
                // data entity.
                if(HRStringUtils.equals(enrollStatus,OnbrdStatusEnum.HAS_ONBRD.getValue()) || HRStringUtils.equals(enrollStatus,OnbrdStatusEnum.BREAK_UP.getValue())){
                    //如果是已经入职/终止入职的拟入职人员
                    String msg;
                    if(HRStringUtils.equals(enrollStatus,OnbrdStatusEnum.HAS_ONBRD.getValue())){
                        msg = String.format(Locale.ROOT, ResManager.loadKDString("拟入职人员%s%s已入职，无法生成工号，请刷新页面。","EmpNoEnrollStatusValidator_0","hr-hom-opplugin",new Object[0]),onbrdBillDy.getString("ba_em_name"),onbrdBillDy.getString("candidate.number"));
                    }else {
                        msg = String.format(Locale.ROOT, ResManager.loadKDString("拟入职人员%s%s已终止入职，无法生成工号，请刷新页面。","EmpNoEnrollStatusValidator_1","hr-hom-opplugin",new Object[0]),onbrdBillDy.getString("ba_em_name"),onbrdBillDy.getString("candidate.number"));
                    }
                    this.addErrorMessage(dataEntity,msg);
                }
            }
        }
    }
}
