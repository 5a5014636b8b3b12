/*
 * Looks up permission item names, job attributes, the level and grade rows of a job's schemes, and
 * generic base data by id. The batch job lookup runs one level query and one grade query per job.
 * The two scheme lookups share one private matcher that keys its results by scheme id and name.
 */
package kd.hr.hom.business.domain.service.impl.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.common.IBaseDataDomainService;

/**
 * 基础资料领域服务实现：职位（hbjm_jobhr）的职级、职等范围是其职级方案的职级（hbjm_joblevelhr）、职等方案的职等（hbjm_jobgradehr）
 */
public class BaseDataDomainService implements IBaseDataDomainService {

    @Override
    public String getPermItemNameById(String permItemId) {
        // Permission items are matched by number, not by primary key.
        DynamicObject permItem = HomCommonRepository.queryDynamicObject("perm_permitem", "name",
            new QFilter[] {new QFilter("number", "=", permItemId)});
        // Falls back to the given value, so callers get a displayable string even for an unknown
        // item.
        return permItem == null ? permItemId : permItem.getString("name");
    }

    @Override
    public Map<String, Object> getJobLevelGradeRangeInfoByJobId(long jobId) {
        DynamicObject job = HomCommonRepository.queryDynamicObjectByPk("hbjm_jobhr", "jobseq,jobfamily,jobclass", jobId);
        // Only this single-job variant returns null for an unknown job. It also fills just the
        // three classification fields, without the scheme ids, create org and ranges that the
        // batch variant adds.
        if (job == null) {
            return null;
        }
        Map<String, Object> jobInfo = new HashMap<>(4);
        jobInfo.put("jobseq", job.get("jobseq"));
        jobInfo.put("jobfamily", job.get("jobfamily"));
        jobInfo.put("jobclass", job.get("jobclass"));
        return jobInfo;
    }

    @Override
    public Map<Long, Map<String, Object>> getJobLevelGradeRangeInfoByJobIds(List<Long> jobIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>(jobIds.size());
        // Ids with no matching job are simply absent from the result map.
        DynamicObject[] jobs = HomCommonRepository.queryDynamicObjectByPks("hbjm_jobhr", "", jobIds.toArray());
        for (DynamicObject job : jobs) {
            long levelScmId = job.getLong("joblevelscm");
            long gradeScmId = job.getLong("jobgradescm");
            Map<String, Object> info = new HashMap<>(16);
            info.put("jobseq", job.get("jobseq"));
            info.put("jobfamily", job.get("jobfamily"));
            info.put("jobclass", job.get("jobclass"));
            info.put("createOrg", job.get("createorg"));
            info.put("joblevelScmid", levelScmId);
            info.put("jobgradeScmid", gradeScmId);
            // The ranges are every level row of the job's level scheme and every grade row of its
            // grade scheme, fetched with one query each per job.
            info.put("joblevelRanges", Arrays.asList(HomCommonRepository.queryDynamicObjects("hbjm_joblevelhr", "",
                    new QFilter[] {new QFilter("joblevelscm", "=", levelScmId)})));
            info.put("jobgradeRanges", Arrays.asList(HomCommonRepository.queryDynamicObjects("hbjm_jobgradehr", "",
                    new QFilter[] {new QFilter("jobgradescm", "=", gradeScmId)})));
            result.put(job.getLong("id"), info);
        }
        return result;
    }

    @Override
    public Map<Long, DynamicObject> getBaseDataInfoByIds(String entityNumber, Set<Long> ids, String selectProperties) {
        Map<Long, DynamicObject> result = new HashMap<>(ids.size());
        for (DynamicObject baseData : HomCommonRepository.queryDynamicObjectByPks(entityNumber, selectProperties, ids.toArray())) {
            result.put(baseData.getLong("id"), baseData);
        }
        // This second pass gives every requested non-zero id an entry. An id with no stored record
        // gets an empty object carrying only that id, so callers can read the map without null
        // checks. Id 0 is left out.
        for (Long id : ids) {
            if (id != 0L && !result.containsKey(id)) {
                DynamicObject empty = HomCommonRepository.createEmptyDynamicObject(entityNumber);
                empty.set("id", id);
                result.put(id, empty);
            }
        }
        return result;
    }

    @Override
    public Map<String, Map<String, Object>> getJobLevelInfoByScmId(List<Map<String, Object>> levelScmInfos) {
        return getInfoByScmId(levelScmInfos, "hbjm_joblevelhr", "joblevelscm", "joblevelName", "joblevel");
    }

    @Override
    public Map<String, Map<String, Object>> getJobGradeInfoByScmId(List<Map<String, Object>> gradeScmInfos) {
        return getInfoByScmId(gradeScmInfos, "hbjm_jobgradehr", "jobgradescm", "jobgradeName", "jobgrade");
    }

    private static Map<String, Map<String, Object>> getInfoByScmId(List<Map<String, Object>> scmInfos, String entityNumber,
            String scmField, String nameKey, String resultKey) {
        Map<String, Map<String, Object>> result = new HashMap<>(scmInfos.size());
        for (Map<String, Object> scmInfo : scmInfos) {
            // A row matches only on both the scheme id and the exact name read from the input map
            // under nameKey.
            QFilter[] filters = {new QFilter(scmField, "=", scmInfo.get("scmId")), new QFilter("name", "=", scmInfo.get(nameKey))};
            DynamicObject found = HomCommonRepository.queryDynamicObject(entityNumber, "", filters);
            if (found != null) {
                Map<String, Object> info = new HashMap<>(2);
                info.put(resultKey, found);
                // The key joins the scheme id and the name with a dash: scmId 10 and name "P3"
                // give "10-P3". It maps to a one-entry map holding the found row under resultKey.
                // Inputs with no match add no key, and inputs that produce the same key keep the
                // later one.
                result.put(scmInfo.get("scmId") + "-" + scmInfo.get(nameKey), info);
            }
        }
        return result;
    }
}
