/*
 * Rejects a data entity when any entry's employee number clashes with numbers already stored.
 * checkDataBase copies each entry's ba_em_empnumber onto the onboarding bill that entry
 * references. It then wraps each bill in a HomCommonWrapper carrying a running row index and this
 * validator, and runs IOnbrdCommonValidator's duplicate check and number check over the wrappers.
 * The names on wrappers that collected errors are joined into one message.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.rule.IOnbrdCommonValidator;
import kd.hr.hom.common.entity.HomCommonWrapper;

public class EmpNoRuleEmpNumDBRepeatValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        //校验数据库中存在重复数据
        super.validate();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection entryDyCol = dy.getDynamicObjectCollection("entryentity");
            // An empty entry collection skips this data entity only.
            if (HRCollUtil.isEmpty(entryDyCol)) continue;
            Set<String> names = this.checkDataBase(entryDyCol);
            if (HRCollUtil.isNotEmpty(names)) {
                String msg = names.toString();
                // The substring strips the brackets from Set.toString, for example "[A, B]"
                // becomes "A, B"; the order follows set iteration.
                this.addErrorMessage(dataEntity,ResManager.loadKDString("{0}的工号已重复，请调整。","EmpNoRuleEmpNumDBRepeatValidator_0","hr-hom-opplugin",new Object[]{msg.substring(1,msg.length()-1)}));
            }
        }
    }

    /**
     * 校验数据库中已存在重复的数据，返回工号重复的人员姓名
     */
    private Set<String> checkDataBase(DynamicObjectCollection entryDyCol){
        if(HRCollUtil.isEmpty(entryDyCol)){
            return new HashSet<>(0);
        }
        List<DynamicObject> newEntryDyCol = entryDyCol.stream().map(dy -> {
            DynamicObject onbrdBill = dy.getDynamicObject("onbrdbill");
            // This writes onto the bill object held by the entry itself, so the checks see the
            // number being assigned instead of the stored one.
            onbrdBill.set("ba_em_empnumber", dy.getString("ba_em_empnumber"));
            return onbrdBill;
        }).collect(Collectors.toList());
        // AtomicInteger lets the lambda advance a counter, giving rows the indexes 0, 1, 2 in
        // stream order.
        AtomicInteger rowIndex = new AtomicInteger();
        List<HomCommonWrapper> rowDataWrapperList = newEntryDyCol.stream()
                .map(entity -> new HomCommonWrapper(entity, entity, rowIndex.getAndIncrement(), this, null)).collect(Collectors.toList());
        IOnbrdCommonValidator onbrdCommonValidator = IOnbrdCommonValidator.getInstance();
        onbrdCommonValidator.judgeEmployeenoIfDuplicate(rowDataWrapperList);
        onbrdCommonValidator.validNumber(rowDataWrapperList);
        // A positive error count means either check flagged the row; collecting to a set drops
        // repeated names.
        return rowDataWrapperList.stream().filter(rowData -> rowData.getErrorMsgNum()>0).map(rowData -> rowData.getBizData().getString("ba_em_name")).collect(Collectors.toSet());
    }
}
