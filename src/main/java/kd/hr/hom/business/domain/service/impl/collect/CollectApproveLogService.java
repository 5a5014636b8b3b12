/*
 * Records a pass decision for a collection record in hom_collectapprovelog, with the current user
 * as approver and the current time. Only the pass status is written here, and the collection
 * record itself is not changed.
 */
package kd.hr.hom.business.domain.service.impl.collect;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.collect.ICollectApproveLogService;
import kd.sdk.hr.hom.common.enums.CollectApproveStatusEnum;

/**
 * 信息审核日志服务：审核记录写入 hom_collectapprovelog
 */
public class CollectApproveLogService implements ICollectApproveLogService {

    private static final String HOM_COLLECTAPPROVELOG = "hom_collectapprovelog";

    @Override
    public void approvePassCollectLog(long collectId) {
        DynamicObject log = HomCommonRepository.createEmptyDynamicObject(HOM_COLLECTAPPROVELOG);
        log.set("collectid", collectId);
        log.set("approvestatus", CollectApproveStatusEnum.PASS.getStatus());
        log.set("approver", RequestContext.get().getCurrUserId());
        log.set("approvetime", new Date());
        HomCommonRepository.saveOne(HOM_COLLECTAPPROVELOG, log);
    }
}
