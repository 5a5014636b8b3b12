/*
 * Runs the withdraw, delete and approval operations of onboarding bills against a seeded store,
 * using the shared run and record helpers. Each test then checks the rows left in the output store
 * and the result object. BILLS holds three bills and one headcount row, and op adds the tables a
 * test needs before it builds the request. Every op call starts again from BILLS, so no operation
 * sees what an earlier call in the same test changed.
 */
package kd.hr.hom.opplugin.onbrd;

import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.record;
import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Withdrawing, deleting and the approval steps of onboarding bills.
 */
class OnbrdBillLifeCycleJobsTest {

    /**
     * Bill 1 is in the process, with a start time and preins 5, while bills 2 and 3 both carry the
     * codes A and 1. Row 40 holds headcount for bill 1. The fragment has no outer braces and no
     * trailing comma, so anything joined after it must begin with a comma.
     */
    private static final String BILLS = "\"hom_onbrdinfo\": ["
            + "{\"id\": 1, \"billno\": \"B1\", \"billstatus\": \"B\", \"enrollstatus\": \"2\", \"processstatus\": \"2\", \"synchstatus\": \"0\","
            + " \"starttime\": \"2026-01-02 10:00:00\", \"preins\": 5, \"candidate\": {\"id\": 70}},"
            + "{\"id\": 2, \"billno\": \"B2\", \"billstatus\": \"A\", \"enrollstatus\": \"1\", \"candidate\": {\"id\": 71}},"
            + "{\"id\": 3, \"billno\": \"B3\", \"billstatus\": \"A\", \"enrollstatus\": \"1\", \"candidate\": {\"id\": 72}}],"
            + "\"hom_onbrdstaffuse\": [{\"id\": 40, \"onbrd\": {\"id\": 1}, \"occupystatus\": \"1\"}]";

    /**
     * A table the operation removed, or never created, comes back as an empty array, so the size
     * and isEmpty checks below need no null test.
     */
    static JSONArray table(JSONObject out, String entity) {
        JSONArray rows = out.getJSONObject("store").getJSONArray(entity);
        return rows == null ? new JSONArray() : rows;
    }

    /**
     * The more argument must be empty or start with ", " because it is glued straight after BILLS.
     * The ids text is spliced into a JSON array, so "2, 3" becomes "ids": [2, 3].
     */
    static JSONObject op(String operation, String entity, String ids, String more) {
        return run(BILLS + more, "\"entity\": \"" + entity + "\", \"operation\": \"" + operation + "\", \"ids\": [" + ids + "]");
    }

    @Test
    void withdrawnBillWaitsToStartAgain() {
        // Bill 1 has one row in each related table, and hom_collect also holds row 51 for bill 2,
        // which shows that the withdrawal touches only the withdrawn bill.
        JSONObject out = op("unsubmit", "hom_onbrdinfo", "1", ", \"hom_collect\": [{\"id\": 50, \"onboard\": {\"id\": 1}}, {\"id\": 51, \"onboard\": {\"id\": 2}}],"
                + "\"hom_invitesendbill\": [{\"id\": 52, \"onbrd\": {\"id\": 1}}], \"hom_activityoverview\": [{\"id\": 53, \"onbrd\": {\"id\": 1}}],"
                + "\"hom_acceptmanagedetail\": [{\"id\": 54, \"onboard\": {\"id\": 1}}], \"hrcs_onbrdperson\": [{\"id\": 55, \"onbrd\": {\"id\": 1}}]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        JSONObject bill = record(out, "hom_onbrdinfo", 1);
        // Reads enroll, bill, process, synch, checkin and preins in that order. The expected text
        // means checkinstatus becomes a single space and preins drops from 5 to 0. A missing field
        // would join as "null".
        assertEquals("1|A|1|0| |0", String.join("|", bill.getString("enrollstatus"), bill.getString("billstatus"),
                bill.getString("processstatus"), bill.getString("synchstatus"), bill.getString("checkinstatus"), bill.getString("preins")));
        assertNull(bill.get("starttime"));
        // Only row 51, which belongs to bill 2, survives in hom_collect.
        assertEquals(51L, table(out, "hom_collect").getJSONObject(0).getLongValue("id"));
        assertEquals(1, table(out, "hom_collect").size());
        assertTrue(table(out, "hom_invitesendbill").isEmpty() && table(out, "hom_activityoverview").isEmpty()
                && table(out, "hom_acceptmanagedetail").isEmpty() && table(out, "hrcs_onbrdperson").isEmpty());
        // The headcount row of the withdrawn bill goes from 1 to 0.
        assertEquals("0", record(out, "hom_onbrdstaffuse", 40).getString("occupystatus"));
    }

    @Test
    void deletedBillTakesItsCandidateAndRecyclesItsNumber() {
        // Candidate 72 carries an appfileid and candidate 71 does not. Each has a credential row,
        // and only 71 has an education row.
        String candidates = ", \"hcf_candidate\": [{\"id\": 71}, {\"id\": 72, \"appfileid\": 9}],"
                + "\"hcf_cancre\": [{\"id\": 60, \"candidate\": {\"id\": 71}}, {\"id\": 61, \"candidate\": {\"id\": 72}}],"
                + "\"hcf_caneduexp\": [{\"id\": 62, \"candidate\": {\"id\": 71}}]";
        // Deleting through hom_personwaitstart is what also removes the candidates and recycles
        // the bill numbers.
        JSONObject out = op("delete", "hom_personwaitstart", "2, 3", candidates);
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals(1, table(out, "hom_onbrdinfo").size());
        // the candidate from recruitment (appfileid) stays
        assertEquals(72L, table(out, "hcf_candidate").getJSONObject(0).getLongValue("id"));
        // Row 61 belongs to candidate 72, which is kept, so its credential row stays too.
        assertEquals(61L, table(out, "hcf_cancre").getJSONObject(0).getLongValue("id"));
        assertTrue(table(out, "hcf_caneduexp").isEmpty());
        // One recycled number for each of the two deleted bills.
        assertEquals(2, table(out, "bos_coderulerecycle").size());
        // The same delete through hom_onbrdinfo still removes bill 2, leaving 3 - 1 = 2 bills, but
        // it recycles no number.
        JSONObject plain = op("delete", "hom_onbrdinfo", "2", candidates);
        assertEquals(2, table(plain, "hom_onbrdinfo").size());
        assertTrue(table(plain, "bos_coderulerecycle").isEmpty());
        // Bill 1 has enrollstatus 2, so it is not waiting to start, and the whole batch is
        // refused.
        JSONObject refused = op("delete", "hom_personwaitstart", "1, 2", "");
        assertFalse(refused.getJSONObject("result").getBooleanValue("success"));
        assertEquals("只能删除待启动入职的单据。", refused.getJSONObject("result").getString("message"));
        // The refusal removes nothing: bill 2, which could be deleted on its own, also stays.
        assertEquals(3, table(refused, "hom_onbrdinfo").size());
    }

    @Test
    void approvalStepsSetTheStatuses() {
        assertEquals("E", record(op("auditing", "hom_onbrdinfo", "1", ""), "hom_onbrdinfo", 1).getString("billstatus"));
        // The audit node of bill 1 has activitystatus 2 and the node of bill 2 has 1. This is the
        // only difference between the two bills in the auditpass call.
        String nodes = ", \"hom_activityoverview\": [{\"id\": 53, \"onbrd\": {\"id\": 1}, \"isaudit\": true, \"activitystatus\": \"2\"},"
                + "{\"id\": 54, \"onbrd\": {\"id\": 2}, \"isaudit\": true, \"activitystatus\": \"1\"}]";
        JSONObject pass = op("auditpass", "hom_onbrdinfo", "1, 2", nodes);
        assertEquals("C", record(pass, "hom_onbrdinfo", 1).getString("billstatus"));
        // Bill 2 started at A, so audit pass leaves it where it was.
        assertEquals("A", record(pass, "hom_onbrdinfo", 2).getString("billstatus"));
        JSONObject notPass = op("auditnotpass", "hom_onbrdinfo", "1", "");
        // Failing the audit sets D and 4 together, writes a breakupdate key and releases the
        // headcount.
        assertEquals("D|4", record(notPass, "hom_onbrdinfo", 1).getString("billstatus") + "|" + record(notPass, "hom_onbrdinfo", 1).getString("enrollstatus"));
        assertTrue(record(notPass, "hom_onbrdinfo", 1).containsKey("breakupdate"));
        assertEquals("0", record(notPass, "hom_onbrdstaffuse", 40).getString("occupystatus"));
        JSONObject reject = op("rejecttosubmit", "hom_onbrdinfo", "1", "");
        assertEquals("G|1", record(reject, "hom_onbrdinfo", 1).getString("billstatus") + "|" + record(reject, "hom_onbrdinfo", 1).getString("enrollstatus"));
        assertEquals("0", record(reject, "hom_onbrdstaffuse", 40).getString("occupystatus"));
        // Bill 1 (enroll 2) is terminated with process 3 and a single-space remark. Bill 2 (enroll
        // 1) keeps its status.
        JSONObject terminated = op("termination", "hom_onbrdinfo", "1, 2", "");
        assertEquals("4|3| ", String.join("|", record(terminated, "hom_onbrdinfo", 1).getString("enrollstatus"),
                record(terminated, "hom_onbrdinfo", 1).getString("processstatus"), record(terminated, "hom_onbrdinfo", 1).getString("breakupremarks")));
        assertEquals("1", record(terminated, "hom_onbrdinfo", 2).getString("enrollstatus"));
        // the bills in the onboarding process, wherever they stand in the batch
        assertEquals("4", record(op("termination", "hom_onbrdinfo", "2, 1", ""), "hom_onbrdinfo", 1).getString("enrollstatus"));
    }
}
