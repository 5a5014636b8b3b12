package kd.hr.hom.business.domain.service.impl.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;

/**
 * 基础资料领域服务实现
 */
public class BaseDataDomainService implements IBaseDataDomainService {

    @Override
    public String getPermItemNameById(String permItemId) {
        DynamicObject permItem = HomCommonRepository.queryDynamicObject("perm_permitem", "name",
            new QFilter[] {new QFilter("number", "=", permItemId)});
        return permItem == null ? permItemId : permItem.getString("name");
    }

    @Override
    public Map<String, Object> getJobLevelGradeRangeInfoByJobId(long jobId) {
        DynamicObject job = HomCommonRepository.queryDynamicObjectByPk("hbjm_jobhr", "jobseq,jobfamily,jobclass", jobId);
        if (job == null) {
            return null;
        }
        Map<String, Object> jobInfo = new HashMap<>(4);
        jobInfo.put("jobseq", job.get("jobseq"));
        jobInfo.put("jobfamily", job.get("jobfamily"));
        jobInfo.put("jobclass", job.get("jobclass"));
        return jobInfo;
    }
}
