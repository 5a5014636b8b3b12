/*
 * Stand-in for the host platform's data permission check of positions and jobs on onboarding rows. A user's
 * data permission in an application is read from the store: the records of perm_userorg with the user's id in
 * "user", the application in "appnumber" and an admin org the user may use in "org".
 */
package kd.hr.hbp.business.domain.odc.service;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Checks the position (ba_po_position, in the admin org ba_po_adminorg or else the position's adminorg) and the
 * job (ba_po_job) of rows of a form: the user needs permission on the position's admin org, and where the job is
 * controlled by the position's evaluation the job must be the position's job.
 */
public class CommonPermissionValidateService {

    private final Set<Long> permittedOrgIds;

    /** Prepares the check of the rows of the form for the user in the application. */
    public CommonPermissionValidateService(List<DynamicObject> rows, String formId, String appNumber, long userId) {
        QFilter filter = new QFilter("user", "=", userId).and("appnumber", "=", appNumber);
        permittedOrgIds = Stream.of(new HRBaseServiceHelper("perm_userorg").query("org", new QFilter[] {filter}))
                .map(right -> right.getLong("org")).collect(Collectors.toSet());
    }

    /** The reasons the row fails, or null when it passes. */
    public String validate(DynamicObject row, boolean evaluationJobIsCtr) {
        DynamicObject position = row.getDynamicObject("ba_po_position");
        DynamicObject job = row.getDynamicObject("ba_po_job");
        StringBuilder errors = new StringBuilder();
        if (position != null) {
            long orgId = row.getLong("ba_po_adminorg") != 0L ? row.getLong("ba_po_adminorg") : position.getLong("adminorg");
            if (!permittedOrgIds.contains(orgId)) {
                errors.append(ResManager.loadKDString("没有岗位“{0}”所在组织的数据权限。", "CommonPermissionValidateService_0",
                        "hr-hbp-business", new Object[] {position.getString("name")}));
            }
            long positionJobId = position.getLong("job");
            if (evaluationJobIsCtr && job != null && positionJobId != 0L && positionJobId != job.getLong("id")) {
                errors.append(ResManager.loadKDString("职位“{0}”不是岗位“{1}”的职位。", "CommonPermissionValidateService_1",
                        "hr-hbp-business", new Object[] {job.getString("name"), position.getString("name")}));
            }
        }
        return errors.length() == 0 ? null : errors.toString();
    }
}
