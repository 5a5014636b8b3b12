/*
 * Reads the organization's job control parameter to decide whether evaluation jobs are controlled.
 */
package kd.hr.hom.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员任职与职位关系工具
 */
public final class EmpJobRelUtils {

    /** 职位体系管控参数，按组织 */
    private static final String HBJM_JOBCTRLPARAM = "hbjm_jobctrlparam";

    private EmpJobRelUtils() {
    }

    /**
     * 组织是否管控评估职位：参数里该组织的 evaluationjobisctr，没有参数时不管控
     */
    public static boolean getEvaluationJobIsCtr(Long orgId) {
        // Reads only the evaluationjobisctr field of the parameter row for this org.
        DynamicObject param = new HRBaseServiceHelper(HBJM_JOBCTRLPARAM).queryOne("evaluationjobisctr",
            new QFilter[] {new QFilter("org", "=", orgId)});
        // When no parameter row exists the result is false.
        return param != null && param.getBoolean("evaluationjobisctr");
    }
}
