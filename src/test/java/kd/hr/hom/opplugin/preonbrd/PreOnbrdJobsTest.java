/*
 * Drives the pre-onboarding form hom_preonbrdbasebill through save, submit, unsubmit, delete and
 * the approval steps with Runner. It checks result messages, successPkIds and stored tables.
 * Applications come from bill with org 5 and rows given as text. The onBrdListStr option carries
 * further rows whose checks report by row number. Approval passed turns each row into an
 * hom_onbrdinfo bill with its candidate, contact and certificate records. The data for this comes
 * from the store's org versions, jobs, former employment and leaders.
 */
package kd.hr.hom.opplugin.preonbrd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * Pre-onboarding applications, run as the runner runs them.
 */
class PreOnbrdJobsTest {

    /**
     * Ends in a comma and space, so more request fields must follow.
     */
    private static final String FORM = "\"entity\": \"hom_preonbrdbasebill\", ";
    private static final String ROW = "{\"seq\": 1, \"name\": \"张三\", \"phone\": \"13800000000\"}";

    private static JSONObject run(String request) {
        return Runner.run(JSON.parseObject(request));
    }

    /**
     * Message texts in result order, so cases compare whole lists.
     */
    private static List<String> messages(JSONObject out) {
        return out.getJSONObject("result").getJSONArray("messages").stream()
                .map(m -> ((JSONObject) m).getString("message")).collect(Collectors.toList());
    }

    private static JSONArray stored(JSONObject out, String entity) {
        JSONArray records = out.getJSONObject("store").getJSONArray(entity);
        return records == null ? new JSONArray() : records;
    }

    /**
     * Every application belongs to org 5, and save cases pass id 0 for new ones.
     */
    private static String bill(int id, String status, String rows) {
        return "{\"id\": " + id + ", \"billstatus\": \"" + status + "\", \"org\": {\"id\": 5}, \"entryentity\": [" + rows + "]}";
    }

    @Test
    void saveStoresTheApplicationButNotAnEmptyGridOrARepeatedPhone() {
        // The second application repeats row 1's phone in row 2, and its empty row 3 draws
        // nothing. Only the first application is stored.
        JSONObject out = run("{" + FORM + "\"operation\": \"save\", \"dataEntities\": [" + bill(0, "A", ROW) + ","
                + bill(0, "A", ROW + ", {\"seq\": 2, \"phone\": \"13800000000\"}, {\"seq\": 3}") + "]}");
        assertEquals(List.of("和分录第2行的数据存在联系电话重复，请调整。"), messages(out));
        assertEquals(1, stored(out, "hom_preonbrdbasebill").size());
        // An empty grid is a FatalError, and nothing is stored.
        out = run("{" + FORM + "\"operation\": \"save\", \"dataEntities\": [" + bill(0, "A", "") + "]}");
        assertEquals(List.of("入职人员信息不能为空，发起预入职申请时至少存在一行完整的信息。"), messages(out));
        assertEquals("FatalError", out.getJSONObject("result").getJSONArray("messages").getJSONObject(0).getString("level"));
        assertTrue(stored(out, "hom_preonbrdbasebill").isEmpty());
    }

    @Test
    void anEffectiveDateAfterTheValidUntilDateIsRefusedOnSaveButNotOnSubmit() {
        // Left without its closing brace so the option can close it plainly or add validuntil
        // first.
        String row = "{\"ba_em_name\": \"张三\", \"phone\": \"13800000000\", \"certificatetype\": {\"id\": 1010},"
                + " \"certificatenumber\": \"110101199003070011\", \"ba_po_adminorg\": {\"id\": 11}, \"ba_po_job\": {\"id\": 30}, \"b_effectivedate\": \"2027-02-01\"";
        // Row 2 takes effect on 2027-02-01, after its validuntil 2027-01-15.
        String option = ", \"option\": {\"onBrdListStr\": [" + row + "}, " + row + ", \"validuntil\": \"2027-01-15\"}]}";
        JSONObject out = run("{" + FORM + "\"operation\": \"save\", \"dataEntities\": [" + bill(0, "A", ROW) + "]" + option + "}");
        assertEquals(List.of("第2行:入职日期应早于或等于入职有效期（2027-01-15）。\n"), messages(out));
        // Submit skips this check and sets billstatus B.
        out = run("{" + FORM + "\"operation\": \"submit\", \"dataEntities\": [" + bill(0, "A", ROW) + "]" + option + "}");
        assertEquals("B", stored(out, "hom_preonbrdbasebill").getJSONObject(0).getString("billstatus"));
    }

    @Test
    void submitOnlyTakesSavedOrReturnedApplicationsWithoutRepeats() {
        // Application 1 is returned (G) and clean, 2 is in approval (E), and 3 is saved (A) with a
        // phone repeated in its rows. Only 1 is submitted, and the repeat message comes before the
        // status one.
        JSONObject out = run("{\"store\": {\"hom_preonbrdbasebill\": [" + bill(1, "G", ROW) + ","
                + bill(2, "E", "{\"phone\": \"13900000000\"}") + ","
                + bill(3, "A", "{\"seq\": 1, \"phone\": \"13700000000\"}, {\"seq\": 2, \"phone\": \"13700000000\"}") + "]},"
                + FORM + "\"operation\": \"submit\", \"ids\": [1, 2, 3]}");
        assertEquals(List.of("和分录第2行的数据存在联系电话重复，请调整。", "只能提交单据状态为“暂存”“待重新提交”的单据。"), messages(out));
        assertEquals("[1]", out.getJSONObject("result").getString("successPkIds"));
        assertEquals("B", stored(out, "hom_preonbrdbasebill").getJSONObject(0).getString("billstatus"));
    }

    @Test
    void unsubmitTakesOnlySubmittedApplicationsBack() {
        // Only application 1, at B, goes back to A. Application 2 at E is refused and unchanged.
        JSONObject out = run("{\"store\": {\"hom_preonbrdbasebill\": [" + bill(1, "B", ROW) + "," + bill(2, "E", ROW) + "]},"
                + FORM + "\"operation\": \"unsubmit\", \"ids\": [1, 2]}");
        assertEquals(List.of("只能撤销单据状态为“已提交”的单据。"), messages(out));
        assertEquals("A", stored(out, "hom_preonbrdbasebill").getJSONObject(0).getString("billstatus"));
        assertEquals("E", stored(out, "hom_preonbrdbasebill").getJSONObject(1).getString("billstatus"));
    }

    @Test
    void deleteRemovesTheApplication() {
        JSONObject out = run("{\"store\": {\"hom_preonbrdbasebill\": [" + bill(1, "A", ROW) + "]}," + FORM
                + "\"operation\": \"delete\", \"ids\": [1]}");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertTrue(stored(out, "hom_preonbrdbasebill").isEmpty());
    }

    @Test
    void approvalStepsSetInApprovalReturnedAndNotPassed() {
        // Each operation and the status it leaves, run on a submitted application.
        String[][] steps = {{"auditing", "E"}, {"rejecttosubmit", "G"}, {"auditnotpass", "D"}};
        for (String[] step : steps) {
            JSONObject out = run("{\"store\": {\"hom_preonbrdbasebill\": [" + bill(1, "B", ROW) + "]}," + FORM
                    + "\"operation\": \"" + step[0] + "\", \"ids\": [1]}");
            assertEquals(step[1], stored(out, "hom_preonbrdbasebill").getJSONObject(0).getString("billstatus"));
        }
    }

    @Test
    void approvalPassedMakesEachRowAnOnboardingBillWithItsCandidate() {
        // Orgs 11 (until 2026-12-31) and 12 (from 2027-01-01) share boid 10. Person 43 matches row
        // 2's certificate, and employee 41 left in 2024. Post relation 50 leads org 12. Overview
        // 70 of application 1 has activitystatus 2, and overview 71 of application 4 has 1.
        JSONObject out = run("{\"user\": 1001, \"store\": {"
                + "\"haos_adminorghr\": [{\"id\": 11, \"boid\": 10, \"name\": \"研发部\", \"bsed\": \"2020-01-01\", \"bsled\": \"2026-12-31\"},"
                + "  {\"id\": 12, \"boid\": 10, \"name\": \"研发中心\", \"bsed\": \"2027-01-01\"}],"
                + "\"hbjm_jobhr\": [{\"id\": 30, \"jobseq\": {\"id\": 31}, \"joblevelscm\": {\"id\": 32}}],"
                + "\"hbjm_joblevelhr\": [{\"id\": 33, \"name\": \"P5\", \"joblevelscm\": {\"id\": 32}}],"
                + "\"hrpi_person\": [{\"id\": 43, \"name\": \"张三\", \"certificatetype\": {\"id\": 1010}, \"certificatenumber\": \"110101199003070011\"}],"
                + "\"hrpi_employee\": [{\"id\": 41, \"person\": 43}],"
                + "\"hrpi_empentrel\": [{\"id\": 42, \"employee\": {\"id\": 41}, \"quitdate\": \"2024-05-01\"}],"
                + "\"hrpi_empposorgrel\": [{\"id\": 50, \"employee\": {\"id\": 51}, \"adminorg\": {\"id\": 12}, \"isleader\": true}],"
                + "\"hom_reentryrule\": [{\"id\": 60, \"enable\": \"1\", \"automatic\": \"1\"}],"
                + "\"hom_activityoverview\": [{\"id\": 70, \"onbrd\": 1, \"isaudit\": true, \"activitystatus\": \"2\"},"
                + "  {\"id\": 71, \"onbrd\": 4, \"isaudit\": true, \"activitystatus\": \"1\"}],"
                + "\"hom_preonbrdbasebill\": [" + bill(1, "E", "{\"id\": 2, \"name\": \" 张三 \", \"pbillno\": \"C1\", \"phone\": \"13800000000\","
                + "  \"certificatetype\": {\"id\": 1010}, \"certificatenumber\": \"110101199003070011\", \"aadminorg\": {\"id\": 11},"
                + "  \"ajob\": {\"id\": 30}, \"b_effectivedate\": \"2027-02-01\"}") + ","
                + bill(4, "E", "{\"id\": 5, \"name\": \"李四\", \"aadminorg\": {\"id\": 11}, \"b_effectivedate\": \"2026-02-01\"}") + "]},"
                + FORM + "\"operation\": \"auditpass\", \"ids\": [1, 4]}");
        JSONArray applications = stored(out, "hom_preonbrdbasebill");
        // Application 1 reaches C while 4 stays E, yet both rows become bills.
        assertEquals("C", applications.getJSONObject(0).getString("billstatus"));
        assertEquals("E", applications.getJSONObject(1).getString("billstatus"));
        JSONArray bills = stored(out, "hom_onbrdinfo");
        assertEquals(2, bills.size());
        // The bill name is trimmed of spaces, the creator is the request user, and the row's onbrd
        // points back at this bill.
        JSONObject again = bills.getJSONObject(0);
        assertEquals(again.getLong("id"), applications.getJSONObject(0).getJSONArray("entryentity").getJSONObject(0).getJSONObject("onbrd").getLong("id"));
        assertEquals("张三", again.getString("ba_em_name"));
        assertEquals(List.of("A", "1", "0", "4", "1001"), List.of(again.getString("billstatus"), again.getString("enrollstatus"),
                again.getString("synchstatus"), again.getString("datasource"), again.getString("creator")));
        assertFalse(again.getString("billno").isEmpty());
        // 2027-02-01 falls in org 12's version, so both org fields take 12. Job 30 gives sequence
        // 31, and its scale 32 gives level 33.
        assertEquals(12, again.getJSONObject("ba_po_adminorg").getIntValue("id"));
        assertEquals(12, again.getJSONObject("ba_a_manageadminorg").getIntValue("id"));
        assertEquals(5, again.getJSONObject("ba_a_org").getIntValue("id"));
        assertEquals(31, again.getJSONObject("jobseq").getIntValue("id"));
        assertEquals(33, again.getJSONObject("ajoblevel").getIntValue("id"));
        // Leader relation 50 becomes the superior. Employee 41's past exit gives viewtype 2 and
        // bb_em_tid 41, and rule 60 sets automaticinfo 1.
        assertEquals(50, again.getJSONArray("ba_su_superior").getJSONObject(0).getIntValue("fbasedataid"));
        assertEquals(List.of("2", "1"), List.of(again.getString("viewtype"), again.getString("automaticinfo")));
        assertEquals(41, again.getJSONObject("bb_em_tid").getIntValue("id"));
        assertEquals("4", again.getString("perprobationtime"));
        JSONObject candidate = stored(out, "hcf_candidate").getJSONObject(0);
        // The candidate's number comes from pbillno C1, and it links person 43.
        assertEquals(List.of("张三", "C1", 43), List.of(candidate.getString("name"), candidate.getString("number"),
                candidate.getIntValue("person")));
        assertEquals("13800000000", stored(out, "hcf_cancontactinfo").getJSONObject(0).getString("phone"));
        JSONObject certificate = stored(out, "hcf_cancre").getJSONObject(0);
        assertEquals("110101199003070011", certificate.getString("number"));
        assertTrue(certificate.getBooleanValue("ismajor"));
        // 李四's 2026-02-01 lies in org 11's version, so the bill keeps 11 and gets no superior
        // field.
        JSONObject routine = bills.getJSONObject(1);
        assertEquals("1", routine.getString("viewtype"));
        assertEquals(11, routine.getJSONObject("ba_po_adminorg").getIntValue("id"));
        assertFalse(routine.containsKey("ba_su_superior"));
    }

    @Test
    void withStartupConfiguredTheNewBillsAreStartedAndTheirActivityPlansSent() {
        // With pre.onboard.isstartup true in the cached config, the new bill starts at once, and
        // org 5's plan 60 gets a message keyed by the bill id.
        JSONObject out = run("{\"user\": 1001, \"caches\": {\"hom:config\": {\"pre.onboard.isstartup\": \"true\"}},"
                + "\"store\": {\"hom_activityplan\": [{\"id\": 60, \"org\": {\"id\": 5}}],"
                + "\"hom_preonbrdbasebill\": [" + bill(1, "E", ROW) + "]}," + FORM + "\"operation\": \"auditpass\", \"ids\": [1]}");
        JSONObject started = stored(out, "hom_onbrdinfo").getJSONObject(0);
        assertEquals(List.of("2", "2"), List.of(started.getString("enrollstatus"), started.getString("processstatus")));
        assertTrue(started.containsKey("starttime"));
        JSONObject message = stored(out, "wf_activityplanmsg").getJSONObject(0);
        assertEquals(List.of(started.getLong("id"), 60L), List.of(message.getLong("businesskey"), message.getLong("activityplan")));
    }

    @Test
    void anotherApplicationsPhoneIsRefusedButTheApplicationItselfMaySaveAgain() {
        // Resaving application 1 with its own phone passes, while the new application using that
        // phone is refused.
        JSONObject out = run("{\"store\": {\"hom_preonbrdbasebill\": [" + bill(1, "A", ROW) + "]}," + FORM
                + "\"operation\": \"save\", \"dataEntities\": [" + bill(1, "A", ROW) + "," + bill(0, "A", ROW) + "]}");
        assertEquals(List.of("联系电话“13800000000”与已有预入职单重复，请修改。"), messages(out));
        assertEquals("[1]", out.getJSONObject("result").getString("successPkIds"));
    }

    @Test
    void rowsFromTheFormAreCheckedForInputFormatOrgDatesClashesAndPositions() {
        String store = "{\"user\": 1001, \"store\": {\"haos_adminorghr\": [{\"id\": 11, \"boid\": 11, \"name\": \"研发部\","
                + " \"bsed\": \"2020-01-01\", \"bsled\": \"2026-12-31\"}, {\"id\": 12, \"name\": \"销售部\"}],"
                + "\"hbpm_positionhr\": [{\"id\": 20, \"name\": \"架构师\", \"adminorg\": 11}],"
                + "\"perm_userorg\": [{\"id\": 21, \"user\": 1001, \"appnumber\": \"hom\", \"org\": 11}],"
                + "\"hom_onbrdinfo\": [{\"id\": 80, \"phone\": \"13900000000\", \"enrollstatus\": \"1\"}, {\"id\": 79, \"peremail\": \"zs@a.cn\", \"enrollstatus\": \"3\"}],"
                + "\"hrpi_person\": [{\"id\": 81, \"peremail\": \"li@a.cn\"}, {\"id\": 86, \"certificatenumber\": \"110101199003070011\"}],"
                + "\"hrpi_employee\": [{\"id\": 84, \"person\": 86}],"
                + "\"hrpi_empentrel\": [{\"id\": 85, \"employee\": {\"id\": 84}, \"quitdate\": \"2024-05-01\"}]},"
                + FORM + "\"operation\": \"save\", \"dataEntities\": [" + bill(0, "A", ROW) + "], \"option\": {\"onBrdListStr\": ";
        // Each pair is the fields changed from the base row and the single message expected. Some
        // messages end in a newline, and the position one does not.
        String[][] cases = {
            {"{\"ba_em_name\": null}", "第1行：请填写“姓名”。\n"},
            {"{\"phone\": \"123\", \"peremail\": \"abc\", \"certificatenumber\": \"110101199003070012\"}",
                "第1行:“联系电话”格式不正确，请修改。“个人邮箱”格式不正确，请修改。“证件号码”格式不正确，请修改。\n"},
            {"{\"b_effectivedate\": \"2027-02-01\"}", "第1行:“研发部”在生效日期2027-02-01未生效或已失效，请重新选择。\n"},
            {"{\"phone\": \"13900000000\", \"peremail\": \"li@a.cn\"}",
                "联系电话“13900000000”与已有入职单重复，请修改。\n个人邮箱“li@a.cn”与在职员工存在信息重复，请修改。"},
            {"{\"ba_po_position\": null}", "第1行: 岗位和职位不能同时为空，请至少填写一个"},
            {"{\"ba_po_adminorg\": {\"id\": 12}}", "第1行:没有岗位“架构师”所在组织的数据权限。\n"}};
        for (String[] c : cases) {
            JSONObject row = JSON.parseObject("{\"ba_em_name\": \"张三\", \"phone\": \"13800000000\", \"peremail\": \"zs@a.cn\","
                    + "\"certificatetype\": {\"id\": 1010}, \"certificatenumber\": \"110101199003070011\","
                    + "\"ba_po_adminorg\": {\"id\": 11}, \"ba_po_position\": {\"id\": 20, \"name\": \"架构师\"}, \"b_effectivedate\": \"2026-02-01\"}");
            // putAll overwrites base fields, and toJSONString drops null-valued keys by default,
            // so a null case removes that field from the row.
            row.putAll(JSON.parseObject(c[0]));
            // The store text stops at onBrdListStr's value, so the row array and two braces finish
            // the request.
            JSONObject out = run(store + "[" + row.toJSONString() + "]}}");
            assertEquals(List.of(c[1]), messages(out));
        }
    }
}
