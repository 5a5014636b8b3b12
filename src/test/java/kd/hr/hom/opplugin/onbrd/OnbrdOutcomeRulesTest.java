/*
 * Checks the rules behind the onboarding-outcome operations by sending requests through run and
 * reading back the result message, the stored bills and other tables. Most cases take the WAITING
 * or ONBOARDED bill text and either rewrite one fragment with String.replace or append tables to
 * the store, then expect the message tied to that change. Every fixture and helper comes from
 * OnbrdOutcomeJobsTest, so editing that text shifts the cases here too.
 */
package kd.hr.hom.opplugin.onbrd;

import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.ACTION;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.ONBOARDED;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.WAITING;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.bill;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.bills;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.message;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.result;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.run;
import static kd.hr.hom.opplugin.onbrd.OnbrdOutcomeJobsTest.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * The rules the onboarding-outcome jobs rest on: the confirm checks and the employee records made, the
 * employee-number checks, the break-up and withdrawal checks, and what invitation and quick confirm leave alone.
 */
class OnbrdOutcomeRulesTest {

    /**
     * Runs confirm on hom_personwaitonbrd for bill 1. The rest text is pasted straight after the
     * bills, so it must be empty or start with a comma.
     */
    private static String confirm(String bill, String rest) {
        return message(run(bills(bill) + rest, "hom_personwaitonbrd", "confirm", "'ids': [1]"));
    }

    @Test
    void confirmRulesRefuseUnapprovedEndedIncompleteAndInvalidBills() {
        // Turning WAITING's 'C' into 'A' draws the bill-state refusal, and 'B' draws the
        // unfinished-approval one.
        assertEquals("确认入职失败，请检查入职单据状态。", confirm(WAITING.replace("'C'", "'A'"), ""));
        assertEquals("确认入职失败，该拟入职人员未完成审批。", confirm(WAITING.replace("'C'", "'B'"), ""));
        assertEquals("入职流程已结束，不能执行确认入职操作。", confirm(WAITING.replace("'org'", "'processstatus': '3', 'org'"), ""));
        assertEquals("“证件号码”为空，不能执行“确认入职”操作。", confirm(WAITING.replace("'C1'", "''"), ""));
        assertEquals("请填写“变动操作”后再确认入职。", confirm(WAITING.replace("'affaction': {'id': 7},", ""), ""));
        // Position 40 ended on 2026-01-01, before WAITING's 2026-01-05, so the message names
        // position P and that date.
        assertEquals("岗位“P”在2026-01-05已失效，请重新选择。", confirm(WAITING.replace("'org'", "'ba_po_position': {'id': 40}, 'org'"),
                ", 'hbpm_positionhr': [{'id': 40, 'name': 'P', 'bsled': '2026-01-01'}]"));
        // Person 51 holds type 1010 with number C1, the same pair as the bill, which counts as a
        // clash with a serving employee.
        assertEquals("当前操作数据的证件号码与在职员工存在信息重复，请修改。", confirm(WAITING,
                ", 'hrpi_person': [{'id': 51, 'certificatetype': {'id': 1010}, 'certificatenumber': 'C1'}]"));
        assertEquals("入职单已确认入职或已终止入职，请刷新页面。", confirm(WAITING.replace("'synchstatus': '0'", "'synchstatus': '1'"), ""));
    }

    @Test
    void aFutureDateConfirmsWhereTheOrgAllowsIt() {
        // With the date moved to 2099, the cached key futureeffectconfirm.9 set to true lets
        // confirm through to enrollstatus 3.
        JSONObject out = run(bills(WAITING.replace("2026-01-05", "2099-01-05")), "hom_personwaitonbrd", "confirm",
                "'caches': {'hom:config': {'futureeffectconfirm.9': 'true'}}, 'ids': [1]");
        assertEquals("3", bill(out, 0).getString("enrollstatus"));
        // the stored configuration parameter counts as well as the cached one
        out = run(bills(WAITING.replace("2026-01-05", "2099-01-05"))
                + ", 'hom_config': [{'id': 90, 'businesskey': 'futureeffectconfirm.9', 'businessvalue': 'true'}]",
                "hom_personwaitonbrd", "confirm", "'ids': [1]");
        assertEquals("3", bill(out, 0).getString("enrollstatus"));
    }

    @Test
    void aRehireConfirmKeepsTheFormerEmployeeAndPutsHimOnProbationAgain() {
        // Employee 50 is named in bb_em_tid and action 7 carries category 103010_S. One employee
        // row and no hrpi_person table afterwards show that row 50 is updated in place rather than
        // a new one added.
        JSONObject out = run(bills(WAITING.replace("'org'", "'bb_em_tid': {'id': 50}, 'org'"))
                + ", 'hpfs_chgaction': [{'id': 7, 'chgcategory': {'id': 71, 'number': '103010_S'}}],"
                + " 'hrpi_employee': [{'id': 50, 'number': 'E1', 'person': 51}]", "hom_onbrdinfo", "confirm", "'ids': [1]");
        assertEquals(1, table(out, "hrpi_employee").size());
        JSONObject employee = table(out, "hrpi_employee").getJSONObject(0);
        assertEquals("1 张三 51", employee.getString("regstatus") + " " + employee.getString("name") + " " + employee.getJSONObject("person").getString("id"));
        assertEquals(50, bill(out, 0).getJSONObject("ba_em_tid").getIntValue("id"));
        assertNull(table(out, "hrpi_person"));
    }

    @Test
    void aRetryWithANumberTakenByAnotherEmployeeStaysFailed() {
        // Retrying from synchstatus '3' while employee 50 already holds E1 leaves the bill at
        // enrollstatus 2 and synchstatus 3, and adds no second employee.
        JSONObject out = run(bills(WAITING.replace("'synchstatus': '0'", "'synchstatus': '3'"))
                + ", 'hrpi_employee': [{'id': 50, 'number': 'E1'}]", "hom_onbrdpersonlist", "retry", "'ids': [1]");
        assertEquals("2 3", bill(out, 0).getString("enrollstatus") + " " + bill(out, 0).getString("synchstatus"));
        assertEquals(1, table(out, "hrpi_employee").size());
    }

    @Test
    void employeeNumbersEmptyTakenMalformedOrForAnEnrolledBillRefused() {
        // Bill 1 is waiting, bill 2 is onboarded with candidate 90 (number H90), and bill 3 is
        // enrolling with T1. Each case closes the open hom_employeeno array after its rows.
        String store = bills(WAITING, ONBOARDED.replace("'李四'", "'李四', 'candidate': {'id': 90}"),
                "{'id': 3, 'ba_em_name': '王五', 'ba_em_empnumber': 'T1', 'enrollstatus': '2'}")
                + ", 'hcf_candidate': [{'id': 90, 'number': 'H90'}], 'hom_employeeno': [";
        // Filled with the record id, the bill it points at and the proposed number.
        String row = "{'id': %d, 'entryentity': [{'onbrdbill': {'id': %d}, 'ba_em_name': 'x', 'ba_em_empnumber': '%s'}]}";
        JSONObject out = run(store + String.format(row, 7, 1, "") + "]", "hom_employeeno", "donothing_onbor", "'ids': [7]");
        assertEquals("确认入职操作失败，存在工号为空的数据。", message(out));
        // Record 7 asks for T1, which bill 3 holds, record 8 asks for T-2, and record 9 targets
        // onboarded bill 2. Three messages come back, and the first two are pinned.
        out = run(store + String.join(",", String.format(row, 7, 1, "T1"), String.format(row, 8, 1, "T-2"),
                String.format(row, 9, 2, "T3")) + "]", "hom_employeeno", "donothing_onbor", "'ids': [7, 8, 9]");
        assertEquals("拟入职人员李四H90已入职，无法生成工号，请刷新页面。", result(out).getJSONArray("messages").getJSONObject(0).getString("message"));
        assertEquals("张三的工号已重复，请调整。", result(out).getJSONArray("messages").getJSONObject(1).getString("message"));
        assertEquals(3, result(out).getJSONArray("messages").size());
    }

    @Test
    void breakUpOfAnOnboardedBillAndWithdrawalsBlockedByAttendanceOrTheChosenBill() {
        JSONObject out = run(bills(WAITING), "hom_personwaitonbrd", "breakup", "'ids': [1]");
        assertEquals("没有“待入职”功能的“24IKE4ZWX1B7”操作权限，请联系管理员。", message(out));
        // A perm_userpermitem row for user 0 grants the item. Onboarded bill 2 is then refused by
        // name, and bill 1 still reads enrollstatus 2.
        out = run(bills(WAITING, ONBOARDED) + ", 'perm_userpermitem': [{'id': 90, 'user': 0, 'form': 'hom_personwaitonbrd',"
                + " 'permitem': '24IKE4ZWX1B7', 'appnumber': 'hom'}]", "hom_personwaitonbrd", "breakup", "'ids': [1, 2]");
        assertEquals("李四已入职或已终止入职，不能终止入职。", message(out));
        assertEquals("2", bill(out, 0).getString("enrollstatus"));
        out = run(bills(ONBOARDED) + ", 'wtp_attfilebase': [{'id': 80, 'number': 'KQ-1', 'empposorgrel': {'id': 60}}]",
                "hom_onbrdpersonlist", "repealconfirm", "'ids': [2]");
        assertEquals("该任职已有考勤档案（KQ-1），请先处理考勤档案。", message(out));
        // ids name bill 2, but the option's onbrdBillId names waiting bill 1, and that bill's
        // state is what the refusal reports.
        out = run(bills(WAITING, ONBOARDED), "hom_onbrdpersonlist", "repealconfirm", "'option': {'onbrdBillId': 1}, 'ids': [2]");
        assertEquals("只能对入职状态为“已入职”且同步结果为“同步成功”的单据执行“撤回入职”操作。", message(out));
    }

    @Test
    void noPendingInvitationSendsNothingAndAMixedBatchIsNotQuickConfirmed() {
        // Invitation 11 already has sendstatus '1', so no message and no hom_msgrecord table
        // result.
        JSONObject out = run(bills(WAITING) + ", 'hom_invitesendbill': [{'id': 11, 'onbrd': {'id': 1}, 'sendstatus': '1'}]",
                "hom_personwaitonbrd", "sendinvite", "'ids': [1]");
        assertNull(message(out));
        assertNull(table(out, "hom_msgrecord"));
        // Replacing synchstatus with initdatasource quickchange leaves bill 1 with no synchstatus.
        // Mixed with bill 2, the run still succeeds but leaves bill 1 untouched.
        out = run(bills(WAITING.replace("'synchstatus': '0'", "'initdatasource': 'quickchange'"), ONBOARDED), "hom_onbrdbilltpl",
                "quickconfirm", "'ids': [1, 2]");
        assertEquals("2 null", bill(out, 0).getString("enrollstatus") + " " + bill(out, 0).getString("synchstatus"));
        assertTrue(result(out).getBooleanValue("success"));
    }
}
