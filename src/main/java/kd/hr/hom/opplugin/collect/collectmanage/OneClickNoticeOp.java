/*
 * Sends a collection notice message for the onboarding person behind each selected collect record,
 * then marks the records whose message went out. Records are keyed by their onboard id, and the
 * send runs with the operation's transaction suspended. Only ids the message service reports as
 * TRUE get sendtext set to "1" and are written back to hom_collect. The onboard and sendtext
 * fields are read and written here, and collectstatus is loaded along with them.
 */
package kd.hr.hom.opplugin.collect.collectmanage;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.ISendMessageService;
import kd.hr.hom.opplugin.validate.collectmanage.OneClickNoticeValidator;
import kd.sdk.hr.hom.common.enums.RuleEngineSceneNumberEnum;

/**
 * @Description 一键通知
 */
public final class OneClickNoticeOp extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(kd.hr.hom.opplugin.collect.approve.OneClickNoticeOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("onboard");
        args.getFieldKeys().add("sendtext");
        args.getFieldKeys().add("collectstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 添加操作校验器
        args.addValidator(new OneClickNoticeValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        int dataLength = args.getDataEntities().length;
        DynamicObject[] dataEntities = args.getDataEntities();

        List<Long> onbrdIds = new ArrayList<>(dataLength);
        // Send results come back keyed by onboard id, and this map matches each result to its
        // collect record. If two records share an onboard id, the later one replaces the earlier
        // in the map, while the id list holds that id twice.
        Map<Long, DynamicObject> onbrdCollectMap = Maps.newHashMapWithExpectedSize(dataLength);
        for (DynamicObject item : dataEntities) {
            long onbrdId = item.getLong("onboard.id");
            onbrdCollectMap.put(onbrdId, item);
            onbrdIds.add(onbrdId);
        }

        Map<Long, Boolean> sendResultMap;
        LOG.info("###OneClickNoticeOp.beforeExecuteOperationTransaction sendMessage param:{}", onbrdIds);
        // 挂起当前事务发送消息
        try (TXHandle ignored = TX.notSupported()) {
            sendResultMap = ServiceFactory.getService(ISendMessageService.class).sendMessage(onbrdIds,
                RuleEngineSceneNumberEnum.COLLECT_NOTICE_MESSAGE);
        }

        // Holds only the records whose message succeeded. After the loop, these alone go to the
        // hom_collect update, which receives an empty array when every send failed.
        List<DynamicObject> successList = new ArrayList<>(dataLength);
        LOG.info("###OneClickNoticeOp, sendMessage result:{}", sendResultMap);
        for (Map.Entry<Long, Boolean> entry : sendResultMap.entrySet()) {
            // Boolean.TRUE.equals treats a false result and a null result alike as failures, so
            // those records keep their sendtext unchanged and are not written back.
            if (Boolean.TRUE.equals(entry.getValue())) {
                DynamicObject collectManage = onbrdCollectMap.get(entry.getKey());
                collectManage.set("sendtext", "1");
                successList.add(collectManage);
            }
        }
        // 回写发送状态
        HomCommonRepository.updateDynamicObjects("hom_collect",
            successList.toArray(new DynamicObject[0]));
    }
}
