/*
 * Checks whether any mentor listed on an onboarding bill has left. It first gathers every mentor
 * id from all bills so that one batch lookup through EmpentrelService fetches the departure
 * records. It then builds a map from mentor id to a has-left flag and walks the bills a second
 * time. On each bill it lists the names of mentors who have left in one error message.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hom.business.infrastructure.client.EmpentrelService;

/**
 * 校验导师是否离职
 */
public class HomObdTeacherValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(HomObdTeacherValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        
        // 获取所有需要校验的导师ID
        List<Long> ermanFileIds = new ArrayList<>();
        
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection teacherDyCol = dy.getDynamicObjectCollection("teacher");
            
            // The "teacher" field is a collection of base-data references, so each row's id is
            // read through "fbasedataid.id".
            for (DynamicObject teacherDy : teacherDyCol) {
                // 获取导师基础资料ID
                ermanFileIds.add(teacherDy.getLong("fbasedataid.id"));
            }
        }
        
        // With no mentors on any bill there is nothing to look up, so the remote query is skipped.
        if (HRCollUtil.isEmpty(ermanFileIds)) {
            return;
        }
        
        // 批量查询离职信息
        DynamicObject[] quiteEmpentrel = EmpentrelService.findQuiteEmpentrel(ermanFileIds);
        
        // 提取离职人员ID
        Set<Long> quiteEmpIds = Arrays.stream(quiteEmpentrel)
                .map(x -> x.getLong("employee.id"))
                .collect(Collectors.toSet());
        
        // 创建导师ID到离职状态的映射
        Map<Long, Boolean> employeeStatusMap = ermanFileIds.stream()
                .collect(Collectors.toMap(
                        empId -> empId,
                        empId -> quiteEmpIds.contains(empId) ? Boolean.TRUE : Boolean.FALSE,
                        (existing, replacement) -> existing));
        
        // 逐个校验每个入职单据中的导师
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObjectCollection teacherDyCol = dy.getDynamicObjectCollection("teacher");
            
            List<String> teacherNameList = new ArrayList<>();
            
            for (DynamicObject teacherDy : teacherDyCol) {
                long teacherId = teacherDy.getLong("fbasedataid.id");
                
                // 检查该导师是否已离职
                Boolean status = employeeStatusMap.get(teacherId);
                // The null check covers an id that is not in the map, so auto-unboxing a null
                // Boolean cannot throw.
                if (status != null && status) {
                    teacherNameList.add(teacherDy.getString("fbasedataid.name"));
                }
            }
            
            if (HRCollUtil.isNotEmpty(teacherNameList)) {
                // All departed mentors on one bill share a single message, joined with "、".
                // Departed mentors A and B give "A、B".
                String nameStr = String.join("、", teacherNameList);
                String errorMsg = String.format(
                    ResManager.loadKDString("导师%1$s已离职，请修改。", "HomObdTeacherValidator_0", "hr-hom-opplugin"),
                    nameStr
                );
                addErrorMessage(dataEntity, errorMsg);
            }
        }
        
        LOG.info("###HomObdTeacherValidator#validate#BizRuleValidate-cost:{} ms",
                System.currentTimeMillis() - startTime);
    }
}
