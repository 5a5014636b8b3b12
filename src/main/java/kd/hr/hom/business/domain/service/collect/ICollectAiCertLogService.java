package kd.hr.hom.business.domain.service.collect;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * AI 证件识别日志服务
 */
public interface ICollectAiCertLogService {

    /**
     * 信息审核同意或驳回时，记录入职单的 AI 证件识别（人脸）审核结果
     */
    void createAiCertLog(DynamicObject onbrdBill, DynamicObject collectRecord);
}
