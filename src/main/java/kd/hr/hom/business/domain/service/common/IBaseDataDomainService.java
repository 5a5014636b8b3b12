/*
 * Declares the HR base-data lookups that onboarding uses: permission item names, job hierarchy and
 * level/grade ranges for one or many jobs, batch loading of any base data by id, and resolving
 * level and grade names within a scheme. Level and grade results are keyed by a composite string
 * of scheme id and name. Callers obtain the single implementation from ServiceFactory.
 */
package kd.hr.hom.business.domain.service.common;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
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

    /**
     * 按 id 批量取基础资料，每个非 0 的 id 都有一条（库里没有时只带 id）
     */
    Map<Long, DynamicObject> getBaseDataInfoByIds(String entityNumber, Set<Long> ids, String selectProperties);

    /**
     * 按职级方案 id（scmId）和职级名称（joblevelName）找职级，键为“方案id-名称”，值带 joblevel
     */
    Map<String, Map<String, Object>> getJobLevelInfoByScmId(List<Map<String, Object>> levelScmInfos);

    /**
     * 按职等方案 id（scmId）和职等名称（jobgradeName）找职等，键为“方案id-名称”，值带 jobgrade
     */
    Map<String, Map<String, Object>> getJobGradeInfoByScmId(List<Map<String, Object>> gradeScmInfos);
}
