/*
 * The onboarding bill's save. Before the transaction a new bill gets the statuses of a bill that is
 * waiting to start (enrollstatus WAIT_START, billstatus SAVE, processstatus WAIT_PROCESS,
 * synchstatus SYNCH_WAIT) where it has none, and a bill number from its code rule
 * when it has none; the platform save then stores the bill. OnbrdStartUpProcessOp extends it.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.common.enums.BillStatusEnum;
import kd.hr.hom.common.enums.ProcessStatusEnum;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.hr.hom.common.util.HOMObjectUtils;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;
import kd.sdk.hr.hom.common.utils.RuleCodeUtils;

/**
 * hom 入职单保存op
 */
public class OnbrdBillSaveOp extends HRDataBaseOp {

    /**
     * 操作事务开始前：新单据补全初始状态和单据编号
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        for (DynamicObject bill : args.getDataEntities()) {
            if (bill.getDataEntityState().getFromDatabase()) {
                continue;
            }
            HOMObjectUtils.setFieldValueIfEmpty(bill, "enrollstatus", OnbrdStatusEnum.WAIT_START.getValue());
            HOMObjectUtils.setFieldValueIfEmpty(bill, "billstatus", BillStatusEnum.SAVE.getCode());
            HOMObjectUtils.setFieldValueIfEmpty(bill, "processstatus", ProcessStatusEnum.WAIT_PROCESS.getValue());
            HOMObjectUtils.setFieldValueIfEmpty(bill, "synchstatus", SynchStatusEnum.SYNCH_WAIT.getValue());
            if (HOMObjectUtils.isEmpty(bill.get("billno"))) {
                // 按入职单的编码规则生成单据编号
                List<String> numberList = new ArrayList<>(1);
                RuleCodeUtils.codeRuleHandler(new HRBaseServiceHelper("hom_onbrdinfo").generateEmptyDynamicObject(), numberList, 1, 1);
                bill.set("billno", numberList.get(0));
            }
        }
    }
}
