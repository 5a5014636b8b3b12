/*
 * Rejects a data entity when any entry's employee number, after trimming, is longer than 30
 * characters. A null number is skipped, and only one message is added per data entity.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class EmpNoRuleEmpNumLengthValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        //校验工号长度
        super.validate();
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection entryDyCol = dy.getDynamicObjectCollection("entryentity");
            if (HRCollUtil.isEmpty(entryDyCol)) continue;
            List<String> numberList = entryDyCol.stream().map(dynamicObject -> dynamicObject.getString("ba_em_empnumber")).collect(Collectors.toList());
            for (String number : numberList) {
                // Surrounding spaces do not count: " A123 " measures 4. A length of 30 passes and
                // 31 fails.
                if(number != null && number.trim().length() > 30 ){
                    String msg = ResManager.loadKDString("字段“工号”输入长度超出限定范围[0，30]。","EmpNoRuleEmpNumLengthValidator_0","hr-hom-opplugin",new Object[0]);
                    this.addErrorMessage(dataEntity,msg);
                    // The first over-long number ends this data entity's check; later data entities
                    // are still checked.
                    break;
                }
            }
        }
    }
}
