/*
 * Runs invitation, no-show, employee number, confirm, quick confirm, retry, break-up and
 * withdrawal operations straight through Runner.run, then reads the result object and the output
 * store. The fixtures describe a waiting bill, an onboarded bill with a successful sync and a
 * first-onboarding change action, and tests adjust them with string replace. The run helper turns
 * single quotes into double quotes, so the fixtures are written with single quotes. The other
 * helpers only navigate the output.
 */
package kd.hr.hom.opplugin.onbrd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Invitation, no-show, employee numbers, confirm, quick confirm, retry, break up and withdrawal of
 * onboarding bills, run as the runner runs them.
 */
class OnbrdOutcomeJobsTest {

    /** A bill awaiting onboarding, ready to be confirmed. */
    static final String WAITING = "{'id': 1, 'ba_em_name': '张三', 'ba_em_empnumber': 'E1', 'billstatus': 'C', 'enrollstatus': '2',"
            + " 'synchstatus': '0', 'org': {'id': 9}, 'b_effectivedate': '2026-01-05', 'certificatetype': {'id': 1010},"
            + " 'certificatenumber': 'C1', 'ba_po_adminorg': {'id': 30}, 'ba_e_laborreltype': {'id': 5}, 'affaction': {'id': 7},"
            + " 'phone': '13800000000', 'peremail': 'z@x.com', 'modifytime': '2026-01-02 10:00:00'}";

    /** An onboarded bill whose sync succeeded. */
    static final String ONBOARDED = "{'id': 2, 'ba_em_name': '李四', 'enrollstatus': '3', 'synchstatus': '2', 'ba_em_tid': {'id': 50},"
            + " 'ba_po_tid': {'id': 60}}";

    /** The change action of the bills: first onboarding. */
    static final String ACTION = ", 'hpfs_chgaction': [{'id': 7, 'chgcategory': {'id': 70, 'number': '1010_S'}}]";

    /**
     * The quote swap covers the whole request text, so no value here may contain a literal single
     * quote.
     */
    static JSONObject run(String store, String entity, String operation, String rest) {
        return Runner.run(JSON.parseObject(("{'store': {" + store + "}, 'entity': '" + entity + "', 'operation': '" + operation
                + "', " + rest + "}").replace('\'', '"')));
    }

    /**
     * Joins bill objects into the store's hom_onbrdinfo array, in the given order.
     */
    static String bills(String... bills) {
        return "'hom_onbrdinfo': [" + String.join(",", bills) + "]";
    }

    static JSONObject result(JSONObject out) {
        return out.getJSONObject("result");
    }

    static String message(JSONObject out) {
        return result(out).getString("message");
    }

    /**
     * Unlike the helper of the other tests, this returns null when the store has no such table.
     */
    static JSONArray table(JSONObject out, String entity) {
        return out.getJSONObject("store").getJSONArray(entity);
    }

    /**
     * The index is a position in the stored array, not a bill id.
     */
    static JSONObject bill(JSONObject out, int index) {
        return table(out, "hom_onbrdinfo").getJSONObject(index);
    }

    @Test
    void invitationUpdatedAndItsSmsAndEmailRecorded() {
        // The second bill copies the first with id 2 and phone 139..., and each bill has an
        // invitation row still at status 0.
        JSONObject out = run(bills(WAITING, WAITING.replace("'id': 1,", "'id': 2,").replace("138", "139"))
                + ", 'hom_invitesendbill': [{'id': 11, 'onbrd': {'id': 1}, 'sendstatus': '0'}, {'id': 12, 'onbrd': {'id': 2}, 'sendstatus': '0'}]",
                "hom_personwaitonbrd", "sendinvite", "'ids': [1, 2]");
        assertEquals("发送邀约成功", message(out));
        assertEquals("1", table(out, "hom_invitesendbill").getJSONObject(0).getString("sendstatus"));
        JSONArray sent = table(out, "hom_msgrecord");
        // Message records come out per bill, the SMS before the email, so index 2 is the SMS of
        // bill 2.
        assertEquals("sms 13800000000", sent.getJSONObject(0).getString("channel") + " " + sent.getJSONObject(0).getString("receiver"));
        assertEquals("email z@x.com", sent.getJSONObject(1).getString("channel") + " " + sent.getJSONObject(1).getString("receiver"));
        assertEquals("sms 13900000000", sent.getJSONObject(2).getString("channel") + " " + sent.getJSONObject(2).getString("receiver"));
    }

    @Test
    void noShowResetsTheAppointmentButNotOfAnOnboardedBill() {
        // Inserts checkinstatus 3 just before synchstatus.
        JSONObject out = run(bills(WAITING.replace("'synchstatus'", "'checkinstatus': '3', 'synchstatus'")),
                "hom_personwaitonbrd", "checkoverdue", "'ids': [1]");
        assertEquals("“确认未报到”操作成功，预约状态已重置为“待预约”。", message(out));
        assertEquals("1", bill(out, 0).getString("checkinstatus"));
        // Bill 2 is onboarded, so the whole batch is refused and bill 1 gets no checkinstatus at
        // all.
        out = run(bills(WAITING, ONBOARDED), "hom_personwaitonbrd", "checkoverdue", "'ids': [1, 2]");
        assertEquals("单据已终止入职或已入职，请刷新页面。", message(out));
        assertNull(bill(out, 0).getString("checkinstatus"));
    }

    @Test
    void repeatedAndOverlongEmployeeNumbersRefused() {
        // Replacing '3' puts bill 2 back at enroll 2. Document 8 gives both bills N1, document 9
        // has a 31-character number and document 10 is valid.
        JSONObject out = run(bills(WAITING, ONBOARDED.replace("'3'", "'2'")) + ", 'hom_employeeno': ["
                + "{'id': 8, 'entryentity': [{'onbrdbill': {'id': 1}, 'ba_em_name': '张三', 'ba_em_empnumber': 'N1'},"
                + " {'onbrdbill': {'id': 2}, 'ba_em_name': '李四', 'ba_em_empnumber': 'N1'}]},"
                + " {'id': 9, 'entryentity': [{'onbrdbill': {'id': 1}, 'ba_em_name': '张三', 'ba_em_empnumber': '" + "A".repeat(31) + "'}]},"
                + " {'id': 10, 'entryentity': [{'onbrdbill': {'id': 1}, 'ba_em_name': '张三', 'ba_em_empnumber': 'N3'}]}]",
                "hom_employeeno", "donothing_onbor", "'ids': [8, 9, 10]");
        JSONArray messages = result(out).getJSONArray("messages");
        // The length message comes before the duplicate one, and only document 10 succeeds.
        assertEquals("字段“工号”输入长度超出限定范围[0，30]。", messages.getJSONObject(0).getString("message"));
        assertEquals("张三, 李四的工号已重复，请调整。", messages.getJSONObject(1).getString("message"));
        assertEquals(2, messages.size());
        assertEquals("[10]", result(out).getString("successPkIds"));
    }

    @Test
    void confirmMakesTheBillAnEmployeeWithTheResultInCustomData() {
        // ACTION supplies change action 7 that the bill refers to.
        JSONObject out = run(bills(WAITING) + ACTION, "hom_onbrdinfo", "confirm", "'ids': [1]");
        assertTrue(result(out).getBooleanValue("success"));
        JSONObject bill = bill(out, 0);
        // Confirmation moves the bill to enroll 3, synch 2 and process 3.
        assertEquals("3 2 3", bill.getString("enrollstatus") + " " + bill.getString("synchstatus") + " " + bill.getString("processstatus"));
        JSONObject employee = table(out, "hrpi_employee").getJSONObject(0);
        assertEquals("E1 张三", employee.getString("number") + " " + employee.getString("name"));
        // The bill is linked through ba_em_tid to the employee just created.
        assertEquals(employee.getLongValue("id"), bill.getJSONObject("ba_em_tid").getLongValue("id"));
        assertEquals("C1", table(out, "hrpi_person").getJSONObject(0).getString("certificatenumber"));
        // The per-bill outcome is read from customData rather than from the messages.
        List<Map<String, Object>> rows = operationResult(out);
        assertEquals(Boolean.TRUE, rows.get(0).get("isSuccess"));
        assertEquals(1L, rows.get(0).get("id"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> operationResult(JSONObject out) {
        return (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(
                result(out).getJSONObject("customData").getString("operation_result"));
    }

    @Test
    void changedPageFutureDateAndLicenceRefused() {
        // The page sends a modifytime one day older than the stored one, so the bill counts as
        // changed since it was opened.
        JSONObject out = run(bills(WAITING), "hom_onbrdinfo", "confirm",
                "'dataEntities': [{'id': 1, 'modifytime': '2026-01-01 10:00:00'}]");
        assertEquals("张三的入职单数据被更改，请关闭当前页面重新打开。", message(out));
        // Moving the entry date to 2099 makes the confirmation too early.
        out = run(bills(WAITING.replace("2026-01-05", "2099-01-05")), "hom_personwaitonbrd", "confirm", "'ids': [1]");
        assertEquals("还未到达约定的入职日期，不可确认入职。", message(out));
        out = run(bills(WAITING), "hom_onbrdpersonlist", "confirm", "'ids': [1]");
        assertEquals("没有可用的许可“1WXB5G9/BL46”，不能在“hom_onbrdpersonlist”处理1条数据。", message(out));
        // From the API, 11 ids are one over the limit of 10, even though all of them are bill 1.
        out = run(bills(WAITING), "hom_onbrdpersonlist", "confirm", "'client': 'api', 'ids': [1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1]");
        assertEquals("批量操作失败，请确认所选的入职申请单数量是否超过10个。", message(out));
        // The refused batch leaves the bill at enroll 2.
        assertEquals("2", bill(out, 0).getString("enrollstatus"));
    }

    @Test
    void quickConfirmReadiesTheBillsFromThePositionTheRuleAndTheCandidate() {
        // A quick-change bill for employee 50 with position 40, plus an enabled re-entry rule and
        // the position and job it points to.
        JSONObject out = run(bills("{'id': 1, 'ba_em_name': '王五', 'initdatasource': 'quickchange', 'viewtype': '2',"
                + " 'bb_em_tid': {'id': 50}, 'certificatetype': {'id': 1010}, 'certificatenumber': 'Q1', 'phone': '139',"
                + " 'b_effectivedate': '2026-01-01', 'ba_po_position': {'id': 40}}")
                + ", 'hom_reentryrule': [{'id': 3, 'number': '1', 'serviceage': 's1', 'enable': '1'}],"
                + " 'hbpm_positionhr': [{'id': 40, 'job': {'id': 41}, 'jobscm': {'id': 42}}], 'hrpi_employee': [{'id': 50, 'person': 51}],"
                + " 'hbjm_jobhr': [{'id': 41, 'jobseq': {'id': 44}, 'jobfamily': {'id': 45}, 'jobclass': {'id': 46}}]",
                "hom_onbrdbilltpl", "quickconfirm", "'ids': [1]");
        JSONObject bill = bill(out, 0);
        // Quick confirm readies the bill, leaving it at enroll 2, process 2, bill C and synch 1.
        assertEquals("2 2 C 1", bill.getString("enrollstatus") + " " + bill.getString("processstatus") + " "
                + bill.getString("billstatus") + " " + bill.getString("synchstatus"));
        // Both schemes come from re-entry rule 3: its number 1 and its service age s1.
        assertEquals("1 s1", bill.getString("employeenoscheme") + " " + bill.getString("serviceagescheme"));
        assertFalse(bill.getString("ba_em_empnumber").isEmpty());
        // Job 41 comes from position 40, jobseq 44 from job 41, and ajobscm 42 from the position.
        assertEquals(41, bill.getJSONObject("ba_po_job").getIntValue("id"));
        assertEquals(44, bill.getJSONObject("jobseq").getIntValue("id"));
        assertEquals(42, bill.getJSONObject("ajobscm").getIntValue("id"));
        assertTrue(bill.getBooleanValue("issyntohcf"));
        assertEquals("1", table(out, "hrpi_employee").getJSONObject(0).getString("regstatus"));
        // A new candidate is created for the bill, with person 51 taken from employee 50, and the
        // certificate number and phone are copied into its child tables.
        JSONObject candidate = table(out, "hcf_candidate").getJSONObject(0);
        assertEquals(candidate.getLongValue("id"), bill.getJSONObject("candidate").getLongValue("id"));
        assertEquals(51, candidate.getIntValue("person"));
        assertEquals("Q1", table(out, "hcf_cancre").getJSONObject(0).getString("number"));
        assertEquals("139", table(out, "hcf_cancontactinfo").getJSONObject(0).getString("phone"));
    }

    @Test
    void retryConfirmsAFailedSyncButNoOtherBill() {
        // Sync status 3 makes the bill eligible for retry.
        JSONObject out = run(bills(WAITING.replace("'synchstatus': '0'", "'synchstatus': '3'")), "hom_onbrdpersonlist", "retry",
                "'ids': [1]");
        assertEquals("3 2", bill(out, 0).getString("enrollstatus") + " " + bill(out, 0).getString("synchstatus"));
        assertEquals(1, table(out, "hrpi_employee").size());
        // The untouched WAITING bill has synch 0, so retry refuses it.
        out = run(bills(WAITING), "hom_onbrdpersonlist", "retry", "'ids': [1]");
        assertEquals("只能操作同步结果为 “同步失败” 的单据。", message(out));
    }

    @Test
    void breakUpEndsTheOnboardingAndReleasesTheHeadcount() {
        // The bill ids travel as JSON text in the option, and the dialog's single data entity
        // carries the break-up type, reason and remarks.
        JSONObject out = run(bills(WAITING) + ", 'hom_onbrdstaffuse': [{'id': 21, 'onbrd': {'id': 1}, 'occupystatus': '1'}]", "hom_onbrdbreakup",
                "confirm", "'option': {'breakUpOnbrdBillIds': '[1]'}, 'dataEntities': [{'breakuptype': {'id': 3},"
                        + " 'breakupreason': {'id': 4}, 'breakupremarks': 'r'}]");
        assertEquals("true", result(out).getJSONObject("customData").getString("result"));
        JSONObject bill = bill(out, 0);
        // Enroll 4, with type 3, reason 4 and remark r copied from the dialog.
        assertEquals("4 3 4 r", bill.getString("enrollstatus") + " " + bill.getJSONObject("breakuptype").getString("id") + " "
                + bill.getJSONObject("breakupreason").getString("id") + " " + bill.getString("breakupremarks"));
        assertEquals("0", table(out, "hom_onbrdstaffuse").getJSONObject(0).getString("occupystatus"));
        // No mutex row is left behind once the break-up completes.
        assertTrue(table(out, "hom_datamutex").isEmpty());
    }

    @Test
    void breakUpRefusedForABillOutOfTheProcessOrHeldByAnother() {
        // The ids text and closing brace are appended at each call.
        String dialog = "'dataEntities': [{'breakupremarks': 'r'}], 'option': {'breakUpOnbrdBillIds': ";
        // Bill 2 is already onboarded, so the whole request is refused.
        JSONObject out = run(bills(WAITING, ONBOARDED), "hom_onbrdbreakup", "confirm", dialog + "'[1, 2]'}");
        assertEquals("仅可以终止入职流程中的单据，请刷新当前页面再操作。", message(out));
        // the status rule refuses the first dialog row, the data check each of the rows after it
        out = run(bills(WAITING, ONBOARDED), "hom_onbrdbreakup", "confirm", dialog.replace("}]", "}, {}, {}]") + "'[1, 2]'}");
        // Index 2 is the third message, for the third dialog row, and it names bill 2.
        assertEquals("李四已入职或已终止入职，不能终止入职。", result(out).getJSONArray("messages").getJSONObject(2).getString("message"));
        // Both bills are in the process, and a mutex row under another operation key holds bill 1.
        out = run(bills(WAITING, ONBOARDED.replace("'3'", "'2'")) + ", 'hom_datamutex': [{'id': 31, 'entitynumber': 'hom_onbrdinfo', 'dataid': 1, 'operationkey': 'x'}]",
                "hom_onbrdbreakup", "confirm", dialog + "'[1, 2]'}");
        assertEquals("张三的信息正在被编辑，无法执行“终止入职”操作。", message(out));
        // The foreign mutex row is kept, and bill 1 stays at enroll 2.
        assertEquals(1, table(out, "hom_datamutex").size());
        assertEquals("2", bill(out, 0).getString("enrollstatus"));
    }

    @Test
    void withdrawOnlyAnOnboardedSyncedBill() {
        // Bill 1 is not onboarded, so the mixed batch is refused as a whole.
        JSONObject out = run(bills(WAITING, ONBOARDED), "hom_onbrdpersonlist", "repealconfirm", "'ids': [1, 2]");
        assertEquals("只能对入职状态为“已入职”且同步结果为“同步成功”的单据执行“撤回入职”操作。", message(out));
        out = run(bills(ONBOARDED), "hom_onbrdpersonlist", "repealconfirm", "'ids': [2]");
        assertTrue(result(out).getBooleanValue("success"));
        // Bill 3 copies bill 2 without ba_po_tid, and the attendance file points at 60, which is
        // bill 2's ba_po_tid. Only bill 3 succeeds, and bill 2 gets the attendance file message.
        out = run(bills(ONBOARDED.replace("'id': 2,", "'id': 3,").replace(", 'ba_po_tid': {'id': 60}", ""), ONBOARDED)
                + ", 'wtp_attfilebase': [{'id': 80, 'number': 'KQ1', 'empposorgrel': 60}]", "hom_onbrdpersonlist", "repealconfirm", "'ids': [3, 2]");
        assertEquals("[3] 该任职已有考勤档案（KQ1），请先处理考勤档案。", result(out).getString("successPkIds") + " "
                + result(out).getJSONArray("messages").getJSONObject(0).getString("message"));
    }
}
