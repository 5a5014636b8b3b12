package kd.hr.hom.business.domain.service.collect;

/**
 * 信息审核日志服务
 */
public interface ICollectApproveLogService {

    /**
     * 记录采集协作审批通过
     */
    void approvePassCollectLog(long collectId);
}
