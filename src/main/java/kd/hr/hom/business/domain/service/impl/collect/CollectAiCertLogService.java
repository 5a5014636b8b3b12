/*
 * Writes rows to hom_aicertlog from two sources, and the two sources fill different fields.
 * createAiCertLog copies ids from an onboarding bill and its collection record, along with that
 * record's template result and approval status. saveAiCertLogFromPage records the business entity
 * type, the record id, the result carried in the operation option and the current user as creator.
 * Both build an empty entity object and save it immediately, so each call adds at most one row.
 */
package kd.hr.hom.business.domain.service.impl.collect;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.collect.ICollectAiCertLogService;

/**
 * AI 证件识别日志服务：日志写入 hom_aicertlog
 */
public class CollectAiCertLogService implements ICollectAiCertLogService {

    private static final String HOM_AICERTLOG = "hom_aicertlog";

    @Override
    public void createAiCertLog(DynamicObject onbrdBill, DynamicObject collectRecord) {
        DynamicObject log = HomCommonRepository.createEmptyDynamicObject(HOM_AICERTLOG);
        log.set("onbrdid", onbrdBill.getLong("id"));
        log.set("candidateid", onbrdBill.getLong("candidate.id"));
        log.set("collectid", collectRecord.getLong("id"));
        log.set("templateresult", collectRecord.getString("templateresult"));
        log.set("approvestatus", collectRecord.getString("approvestatus"));
        log.set("createtime", new Date());
        HomCommonRepository.saveOne(HOM_AICERTLOG, log);
    }

    @Override
    public void saveAiCertLogFromPage(DynamicObject dataEntity, OperateOption option) {
        // A missing aiCertResult variable falls back to an empty string, so the check below covers
        // both an absent and a blank result, and no row is written in either case.
        String aiCertResult = option.getVariableValue("aiCertResult", "");
        if (HRStringUtils.isEmpty(aiCertResult)) {
            return;
        }
        DynamicObject log = HomCommonRepository.createEmptyDynamicObject(HOM_AICERTLOG);
        log.set("bizentity", dataEntity.getDataEntityType().getName());
        log.set("bizid", dataEntity.getLong("id"));
        log.set("candidateid", dataEntity.getLong("candidate.id"));
        log.set("aicertresult", aiCertResult);
        log.set("creator", RequestContext.get().getCurrUserId());
        log.set("createtime", new Date());
        HomCommonRepository.saveOne(HOM_AICERTLOG, log);
    }
}
