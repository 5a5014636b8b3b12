/* Stand-in for the person-information application's SDK (hrpi): the input of another application's custom check. */
package kd.sdk.hr.hrpi.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee position relations to check.
 */
public class CustomValidateRuleParam {

    private List<Long> empPosOrgRelIdList = new ArrayList<>();

    public List<Long> getEmpPosOrgRelIdList() {
        return empPosOrgRelIdList;
    }

    public void setEmpPosOrgRelIdList(List<Long> empPosOrgRelIdList) {
        this.empPosOrgRelIdList = empPosOrgRelIdList;
    }
}
