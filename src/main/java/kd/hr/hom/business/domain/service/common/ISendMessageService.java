package kd.hr.hom.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * 消息发送服务：按场景给拟入职人员发送短信、邮件
 */
public interface ISendMessageService {

    /**
     * 给每张入职单的拟入职人员发送场景消息，返回每张单据是否发送成功
     */
    Map<Long, Boolean> sendMessage(List<Long> onbrdBillIds, RuleEngineSceneNumberEnum scene);

    /**
     * 批量发送短信、邮件：组织编码 -> 入职单 id -> {phone: [..], email: [..]}，返回每张单据是否发送成功
     */
    Map<Long, Boolean> batchSendTextMessage(Map<String, Map<Long, Map<String, List<String>>>> targets,
            RuleEngineSceneNumberEnum scene);

    /**
     * 给采集协作的拟入职人员发送场景消息
     */
    void sendMessageNew(DynamicObject collectRecord, RuleEngineSceneNumberEnum scene);
}
