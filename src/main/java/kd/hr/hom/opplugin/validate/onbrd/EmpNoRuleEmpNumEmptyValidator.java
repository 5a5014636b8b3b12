/*
 * Runs only for the "donothing_onbor" operation (confirm onboarding) and fails a data entity
 * fatally when any of its entry rows has an empty employee number. One such row is enough to block
 * the whole data entity.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class EmpNoRuleEmpNumEmptyValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        //确认入职
        super.validate();
        String operateKey = this.getOperateKey();
        if(!HRStringUtils.equals(operateKey,"donothing_onbor")){
            return;
        }
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection entryDyCol = dy.getDynamicObjectCollection("entryentity");
            // An empty entry collection skips this data entity only.
            if (HRCollUtil.isEmpty(entryDyCol)) continue  ;
            // anyMatch stops at the first row with an empty number; rows after it are not
            // inspected.
            boolean hasEmptyNumber = entryDyCol.stream().anyMatch(entryDy -> HRStringUtils.isEmpty(entryDy.getString("ba_em_empnumber")));
            if(hasEmptyNumber){
                String msg = ResManager.loadKDString("确认入职操作失败，存在工号为空的数据。","EmpNoRuleEmpNumEmptyValidator_0","hr-hom-opplugin",new Object[0]);
                this.addFatalErrorMessage(dataEntity,msg);
            }
        }
    }
}
