package kd.hr.hom.business.domain.service.common;

import java.util.Map;

import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 基础资料领域服务
 */
public interface IBaseDataDomainService {

    static IBaseDataDomainService getInstance() {
        return ServiceFactory.getService(IBaseDataDomainService.class);
    }

    /**
     * 权限项名称
     */
    String getPermItemNameById(String permItemId);

    /**
     * 职位的职位序列、职位族、职位类（jobseq、jobfamily、jobclass），没有该职位时为 null
     */
    Map<String, Object> getJobLevelGradeRangeInfoByJobId(long jobId);
}
