/*
 * Declares data exchange between candidates and onboarding bills. It writes field values onto a
 * bill, syncs name, gender, nationality and contacts after collection, and saves candidates and
 * their attached entities. It also queries multi-row entities grouped by candidate and deletes
 * attached data by candidate or by id. Each attached-data call names its entity code, and the
 * single instance comes from ServiceFactory.
 */
package kd.hr.hom.business.domain.service.hcf;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hom.business.domain.service.ServiceFactory;

/**
 * 候选人（HCF）数据领域服务：候选人数据与入职单之间的同步
 */
public interface IHcfDataDomainService {

    static IHcfDataDomainService getInstance() {
        return ServiceFactory.getService(IHcfDataDomainService.class);
    }

    /**
     * 把字段值（键为入职单字段）写到入职单上并保存
     */
    void saveHcfToHom(long onbrdBillId, Map<String, Object> fieldValues);

    /**
     * 信息采集完成：把候选人的姓名、性别、国籍和联系方式同步到入职单
     */
    void syncDataFormHcfToHom(long onbrdBillId);

    /**
     * 保存新候选人，返回保存后（带主键）的候选人
     */
    DynamicObject saveCandidate(DynamicObject candidate);

    /**
     * 保存候选人的附属数据
     *
     * @param entityNumber 附属数据实体
     * @param rows 附属数据
     */
    void saveHcfAttachedData(String entityNumber, DynamicObject[] rows);

    /**
     * 按候选人分组查询多行实体的数据；每个候选人都有一项，没有数据时为空集合
     */
    Map<Long, DynamicObjectCollection> queryMultiRowEntity(Set<Long> candidateIds, String entityNumber,
        String selectProperties);

    /**
     * 删除候选人挂的某一实体的全部数据
     */
    void deleteHcfAttachedData(String entityNumber, List<Long> candidateIds);

    /**
     * 按 id 删除实体的数据
     */
    void deleteByIds(Set<Long> ids, String entityNumber);
}
