/*
 * One-click reminder operation for collection records. It keeps the records whose templateresult
 * is "1" and groups their onboarding phone and personal email by org number and onboarding id. It
 * sends all reminders in one batch outside the transaction, then sets sendtext on the kept records
 * and writes them to hom_collect. The whole operation fails when no record qualifies or any send
 * reports false.
 */
package kd.hr.hom.opplugin.collect.approve;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.ISendMessageService;
import kd.hr.hom.opplugin.validate.approve.OneClickNoticeValidator;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * @description: 企业招聘-入职收集管理-一键提醒
 **/
public final class OneClickNoticeOp extends HRDataBaseOp {

    private final static Log LOG = LogFactory.getLog(OneClickNoticeOp.class);

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        args.getFieldKeys().add("templateresult");
        args.getFieldKeys().add("onboard");
        args.getFieldKeys().add("sendtext");
        args.getFieldKeys().add("approvestatus");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new OneClickNoticeValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities = args.getDataEntities();
        // The map goes from org number to onboarding id to a map with a phone list and an email
        // list, each holding one value.
        Map<String, Map<Long, Map<String, List<String>>>> listMap = Maps.newHashMapWithExpectedSize(dataEntities.length);
        List<DynamicObject> canNoticeList = new ArrayList<>(dataEntities.length);
        List<Long> onboardIds = new ArrayList<>(dataEntities.length);
        for (final DynamicObject dynamicObject : dataEntities) {
            //如果已经通过了AI智能预审，那么才可以进行发送
            if ("1".equals(dynamicObject.getString("templateresult"))) {
                String buNumber = dynamicObject.getString("onboard.org.number");
                Long bizId = dynamicObject.getLong("onboard.id");
                List<String> phoneList = new ArrayList<>();
                List<String> emailList = new ArrayList<>();
                String phone = dynamicObject.getString("onboard.phone");
                phoneList.add(phone);
                String email = dynamicObject.getString("onboard.peremail");
                emailList.add(email);
                // A new inner map is made only for an org's first record; later records of that
                // org add to it. A repeated onboarding id replaces the earlier entry, so two
                // records for id 7 in org A leave one entry for 7.
                Map<Long, Map<String, List<String>>> longListMap = listMap.get(buNumber);
                Map<String, List<String>> targetMap = new HashMap<>();
                if (longListMap == null) {
                    longListMap = new HashMap<>();
                }
                targetMap.put("phone", phoneList);
                targetMap.put("email", emailList);
                longListMap.put(bizId, targetMap);
                listMap.put(buNumber, longListMap);
                canNoticeList.add(dynamicObject);
                onboardIds.add(bizId);
            }
        }
        // When no record passed the templateresult check, the operation throws, so nothing is sent
        // or saved.
        if (HRMapUtils.isEmpty(listMap)) {
            LOG.info("###OneClickNoticeOp.beginOperationTransaction listMap is empty dataEntities.length:{}", dataEntities.length);
            throw new KDBizException(ResManager.loadKDString("提醒失败", "OneClickNoticeOp_0", "hr-hom-opplugin"));
        }
        LOG.info("###OneClickNoticeOp.beforeExecuteOperationTransaction batchSendTextMessage param:{}", onboardIds);
        // 一键提醒发送短信/邮件，无需加入事务
        Map<Long, Boolean> result;
        // TX.notSupported suspends the surrounding transaction for the send, so the messages are
        // not bound to the database commit or rollback.
        try (TXHandle ignored = TX.notSupported()) {
            ISendMessageService sendMessageService = ServiceFactory.getService(ISendMessageService.class);
            result = sendMessageService.batchSendTextMessage(listMap, RuleEngineSceneNumberEnum.COLLECT_NOTICE_MESSAGE);
        }
        LOG.info("###OneClickNoticeOp.beforeExecuteOperationTransaction batchSendTextMessage result:{}", result);
        // 状态为1的数据均需修改状态
        if (result.containsValue(false)) {
            throw new KDBizException(ResManager.loadKDString("提醒失败", "OneClickNoticeOp_0", "hr-hom-opplugin"));
        }
        for (DynamicObject item : canNoticeList) {
            // Every kept record already has templateresult "1" and no false result survives the
            // check above. So the value is "1" when the send result for its onboarding id is true
            // and "0" when that result is missing.
            item.set("sendtext", "1".equals(item.getString("templateresult")) && Boolean.TRUE.equals(result.get(item.getLong("onboard.id"))) ? "1" : "0");
        }
        HomCommonRepository.updateDynamicObjects("hom_collect", canNoticeList.toArray(new DynamicObject[0]));
    }
}
