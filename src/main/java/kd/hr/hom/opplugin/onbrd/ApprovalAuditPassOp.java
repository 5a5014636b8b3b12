/*
 * After the operation transaction, each onboarding record goes through the inherited helper, which
 * promotes it to audit-passed only when all its audit nodes are complete. Every record is then
 * saved to hom_onbrdinfo, whether or not its status changed.
 */
package kd.hr.hom.opplugin.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * @Description 审核通过操作
 **/
public final class ApprovalAuditPassOp extends AbstractApprovalAuditOp {

    private static final Log LOG = LogFactory.getLog(ApprovalAuditingOp.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities){
            auditNodeAllComplete(dataEntity);
        }
        // 保存核定信息
        HomCommonRepository.saveDynamicObjects("hom_onbrdinfo", dataEntities);
    }
}
