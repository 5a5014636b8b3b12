/*
 * Queries employment relations in hrpi_empentrel for given employees.
 */
package kd.hr.hom.business.infrastructure.client;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员任职关系（hrpi_empentrel）客户端
 */
public final class EmpentrelService {

    private EmpentrelService() {
    }

    /**
     * 人员已离职（有离职日期）的任职关系
     */
    public static DynamicObject[] findQuiteEmpentrel(List<Long> employeeIds) {
        // Only employee and quitdate are selected, and relations whose quitdate is null are left
        // out.
        return new HRBaseServiceHelper("hrpi_empentrel").query("employee,quitdate",
            new QFilter[] {new QFilter("employee", "in", employeeIds), new QFilter("quitdate", "is not null", null)});
    }
}
