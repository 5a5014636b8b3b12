/*
 * Operation plugin that runs only on the hom_collectapprovereject entity. There, it loads the
 * linked hom_onbrdbilltpl onboarding bill and writes an AI certificate log for it on a background
 * thread. On other entities it does nothing.
 */
package kd.hr.hom.opplugin.collect.approve;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.collect.ICollectAiCertLogService;

public class CollectAiCertAuditOp extends HRDataBaseOp {
    /**
     * The pool is static, so every invocation of this operation shares it.
     */
    public final static ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("CollectAiCertAuditOp", 5, 100);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObject dataEntity = dataEntities[0];
        String entityId = dataEntity.getDataEntityType().getName();
        long onbrdId = dataEntity.getLong("onboard.id");
        //同意是否插入人脸失败记录
        boolean isApprove = "hom_collectapprovereject".equals(entityId);

        if (isApprove) {
            DynamicObject onbrdbillDyn = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdbilltpl",
                    "", onbrdId);
            // The bill is loaded on the calling thread, and the request context is passed so the
            // task runs under the caller's context. The log write is not awaited, so the operation
            // finishes without its result.
            THREAD_POOL.execute(() -> {
                ICollectAiCertLogService collectAiCertLogService = ServiceFactory.getService(ICollectAiCertLogService.class);
                collectAiCertLogService.createAiCertLog(onbrdbillDyn, dataEntity);
            }, RequestContext.get());
        }

    }

}
