/*
 * Records outgoing SMS and email messages in hom_msgrecord for onboarding bills and reports, per
 * bill, whether any message was recorded. All three public entry points end in send, which builds
 * one record per non-empty phone or email through addMessages and saves them together. sendMessage
 * reads contacts from the onboarding bill, and batchSendTextMessage takes them ready-made, grouped
 * by organisation number. sendMessageNew routes a collection record's bill through sendMessage.
 */
package kd.hr.hom.business.domain.service.impl.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.common.ISendMessageService;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * 消息发送服务：每条短信、邮件记入消息记录（hom_msgrecord），有收件人即发送成功
 */
public class SendMessageService implements ISendMessageService {

    private static final Log LOG = LogFactory.getLog(SendMessageService.class);

    private static final String HOM_MSGRECORD = "hom_msgrecord";

    @Override
    public Map<Long, Boolean> sendMessage(List<Long> onbrdBillIds, RuleEngineSceneNumberEnum scene) {
        Map<Long, Boolean> result = new HashMap<>(onbrdBillIds.size());
        for (Long onbrdBillId : onbrdBillIds) {
            DynamicObject bill = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdinfo", "org,phone,peremail",
                onbrdBillId);
            // A missing bill maps to false without calling send. Otherwise the receivers are the
            // bill's single phone and personal email.
            result.put(onbrdBillId, bill != null && send(scene, bill.getString("org.number"), onbrdBillId,
                Collections.singletonList(bill.getString("phone")), Collections.singletonList(bill.getString("peremail"))));
        }
        return result;
    }

    @Override
    public Map<Long, Boolean> batchSendTextMessage(Map<String, Map<Long, Map<String, List<String>>>> targets,
            RuleEngineSceneNumberEnum scene) {
        Map<Long, Boolean> result = new HashMap<>(16);
        // The inner maps hold receiver lists under the keys "phone" and "email". A bill id that
        // appears under two organisations keeps the result of the later one.
        targets.forEach((orgNumber, receivers) -> receivers.forEach((onbrdBillId, contacts) -> result.put(onbrdBillId,
            send(scene, orgNumber, onbrdBillId, contacts.get("phone"), contacts.get("email")))));
        return result;
    }

    @Override
    public void sendMessageNew(DynamicObject collectRecord, RuleEngineSceneNumberEnum scene) {
        // The bill id comes from the collection record's onboard reference.
        sendMessage(Collections.singletonList(collectRecord.getLong("onboard.id")), scene);
    }

    private boolean send(RuleEngineSceneNumberEnum scene, String orgNumber, long onbrdBillId, List<String> phones,
            List<String> emails) {
        List<DynamicObject> messages = new ArrayList<>(2);
        addMessages(messages, "sms", phones, scene, orgNumber, onbrdBillId);
        addMessages(messages, "email", emails, scene, orgNumber, onbrdBillId);
        LOG.info("SendMessageService.send scene:{} onbrdBillId:{} count:{}", scene, onbrdBillId, messages.size());
        // The save runs even when no message was built.
        HomCommonRepository.saveDynamicObjects(HOM_MSGRECORD, messages.toArray(new DynamicObject[0]));
        // Success means only that at least one receiver was non-empty. For example, a phone with a
        // blank email gives one sms record and true, while both blank gives false.
        return !messages.isEmpty();
    }

    private void addMessages(List<DynamicObject> messages, String channel, List<String> receivers,
            RuleEngineSceneNumberEnum scene, String orgNumber, long onbrdBillId) {
        // A null receiver list is treated as empty, and blank receivers are skipped rather than
        // recorded.
        for (String receiver : receivers == null ? Collections.<String>emptyList() : receivers) {
            if (HRStringUtils.isNotEmpty(receiver)) {
                DynamicObject message = HomCommonRepository.createEmptyDynamicObject(HOM_MSGRECORD);
                message.set("scene", scene.getSceneNumber());
                message.set("channel", channel);
                message.set("receiver", receiver);
                message.set("orgnumber", orgNumber);
                message.set("onbrdid", onbrdBillId);
                message.set("sendtime", new Date());
                messages.add(message);
            }
        }
    }
}
