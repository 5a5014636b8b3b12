package kd.hr.hom.business.domain.service.collect;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * AI 证件识别日志服务
 */
public interface ICollectAiCertLogService {

    /**
     * 信息审核同意或驳回时，记录入职单的 AI 证件识别（人脸）审核结果
     */
    void createAiCertLog(DynamicObject onbrdBill, DynamicObject collectRecord);

    /**
     * 页面用AI识别了证件时（操作参数 aiCertResult 为识别结果），为保存的数据记一条识别日志
     */
    void saveAiCertLogFromPage(DynamicObject dataEntity, OperateOption option);
}
