package kd.hr.hom.business.domain.service.common;

import java.util.List;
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

    /**
     * 根据职位id批量查询其职位序列、族、类，关联的职级、职等范围及其职级和职等方案
     *
     * @param jobIds 职位id，可含重复和0
     * @return 职位id -> 维度数据（jobseq、jobfamily、jobclass、createOrg、joblevelScmid、jobgradeScmid、joblevelRanges、jobgradeRanges）
     */
    Map<Long, Map<String, Object>> getJobLevelGradeRangeInfoByJobIds(List<Long> jobIds);
}
