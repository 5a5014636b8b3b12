/*
 * Finds employee numbers repeated among the entry rows of a single data entity, without any
 * database lookup. getIdenticalName groups the rows by non-empty number and collects the name of
 * every row in a group of two or more. validate joins those names into one error message.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class EmpNoRuleEmpNumRepeatValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        //校验分录中工号是否重复
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection entryDyCol = dy.getDynamicObjectCollection("entryentity");
            if (HRCollUtil.isEmpty(entryDyCol)) continue;
            List<String> identicalName = getIdenticalName(entryDyCol);
            if(HRCollUtil.isNotEmpty(identicalName)){
                String names = identicalName.toString();
                // The substring strips the brackets of List.toString, for example "[A, B]" becomes
                // "A, B".
                String msg = ResManager.loadKDString("{0}的工号已重复，请调整。","EmpNoRuleEmpNumRepeatValidator_0","hr-hom-opplugin",new Object[]{names.substring(1,names.length()-1)});
                this.addErrorMessage(dataEntity,msg);
            }
        }
    }

    private List<String> getIdenticalName(List<DynamicObject> onbrds){
        if(HRCollUtil.isEmpty(onbrds)){
            return new ArrayList<String>();
        }
        // Rows with an empty number are filtered out first, so several rows lacking a number never
        // count as duplicates.
        Map<String, List<DynamicObject>> listMap = onbrds.stream().filter(dy -> HRStringUtils.isNotEmpty(dy.getString("ba_em_empnumber")))
                .collect(Collectors.groupingBy(dy -> dy.getString("ba_em_empnumber")));
        List<String> list = new ArrayList<>();
        listMap.forEach((key,value)->{
            // For example, rows A:001, B:001 and C:002 give [A, B]: every row in the group is
            // named, not only the later ones.
            if(HRCollUtil.isNotEmpty(value) && value.size()>1){
                value.forEach(dy -> {
                    list.add(dy.getString("ba_em_name"));
                });
            }
        });
        return list;
    }
}
