/*
 * Builds a collection config from a history record's info groups, then measures how many of those
 * groups the bill's candidate has filled in. transferDynToEntity produces the
 * InfoGroupConfigEntity that getSubmitPro consumes, and getSubmitPro queries each group number as
 * an entity of its own, filtered by candidate.
 */
package kd.hr.hom.business.domain.service.impl.collect;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.collect.ICollectService;
import kd.hr.hom.common.entity.InfoGroupConfigEntity;

/**
 * 信息采集服务：信息组的编码即其候选人数据实体编码，候选人在该实体中有数据即为已提交
 */
public class CollectService implements ICollectService {

    @Override
    public InfoGroupConfigEntity transferDynToEntity(DynamicObject collectConfigHis) {
        InfoGroupConfigEntity config = new InfoGroupConfigEntity();
        for (DynamicObject infoGroup : collectConfigHis.getDynamicObjectCollection("infogroupentity")) {
            config.getInfoGroupNumbers().add(infoGroup.getString("infogroup.number"));
        }
        return config;
    }

    @Override
    public String getSubmitPro(InfoGroupConfigEntity config, long onbrdBillId) {
        // When the bill is not found, the candidate id is 0, so every group is checked against
        // candidate 0.
        DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdinfo", "candidate", onbrdBillId);
        long candidateId = bill == null ? 0L : bill.getLong("candidate.id");
        long submitted = config.getInfoGroupNumbers().stream()
            .filter(number -> HomCommonRepository.queryDynamicObject(number, "id",
                new QFilter[] {new QFilter("candidate", "=", candidateId)}) != null)
            .count();
        // The result reads "submitted/total". For example, three groups with data found in two of
        // them give "2/3", and an empty group list gives "0/0".
        return submitted + "/" + config.getInfoGroupNumbers().size();
    }
}
