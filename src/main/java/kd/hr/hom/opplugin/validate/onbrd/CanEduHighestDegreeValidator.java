/*
 * Runs for imports only. It groups the imported education records by candidate id and flags every
 * record marked as highest degree whenever one candidate has more than one such record.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 录用数据中的最高学历是否唯一性
 */
public class CanEduHighestDegreeValidator extends AbstractHRBizRuleBaseValidator {

    @Override
    public void validate(){
        // Ordinary saves skip this rule entirely.
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        if(!HRStringUtils.equals(fromOperation, "import")){
            return;
        }
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        //同一个person的多条教育经历中最高学历数据是否唯一
        Map<Long, List<ExtendedDataEntity>> candidateToEduMap =
                Arrays.stream(dataEntities).collect(Collectors.groupingBy(dy->dy.getDataEntity().getLong("candidate.id")));
        // Example: a candidate with three imported records, two of them flagged ishighestdegree,
        // gets an error on both flagged records. A candidate with one flagged record or none
        // passes, so a missing highest degree is not reported.
        candidateToEduMap.forEach((key,values)->{
            List<ExtendedDataEntity> highestDegreeList =
                    values.stream().filter(dy->dy.getDataEntity().getBoolean("ishighestdegree")).collect(Collectors.toList());
            if(highestDegreeList.size()>1){
                highestDegreeList.forEach(extendedDataEntity->{
                    String errorMsg =
                            ResManager.loadKDString("最高学历数据必须唯一。", "CanEduHighestDegreeValidator_0", "hr-hom-opplugin", new Object[0]);
                    this.addErrorMessage(extendedDataEntity,errorMsg);
                });
            }
        });
    }
}
