/*
 * Runs startupsave on hom_personwaitstart through Runner and reads the output store to see which
 * bills started and what numbers and schemes they got. The three fixture bills differ in view
 * type, org and former number. Re-entry rules and activity plans in the store decide each bill's
 * schemes and final bill status.
 */
package kd.hr.hom.opplugin.onbrd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * Starting the onboarding process of bills waiting to start.
 */
class OnbrdStartUpJobsTest {

    /**
     * Bill 1 is viewtype 1 with its own number E1. Bill 2 is viewtype 2 with former number OLD9
     * and target org 12. Bill 3 is viewtype 2 in org 13 with no number.
     */
    private static final String BILLS = "\"hom_onbrdinfo\": ["
            + "{\"id\": 1, \"billno\": \"B1\", \"billstatus\": \"A\", \"enrollstatus\": \"1\", \"org\": {\"id\": 10}, \"viewtype\": \"1\","
            + " \"ba_em_empnumber\": \"E1\", \"ba_po_adminorg\": {\"id\": 20}},"
            + "{\"id\": 2, \"billno\": \"B2\", \"billstatus\": \"A\", \"enrollstatus\": \"1\", \"org\": {\"id\": 11}, \"viewtype\": \"2\","
            + " \"bb_em_empnumber\": \"OLD9\", \"ba_a_chgtype\": \"1\", \"ba_a_org\": {\"id\": 12}},"
            + "{\"id\": 3, \"billno\": \"B3\", \"billstatus\": \"A\", \"enrollstatus\": \"1\", \"org\": {\"id\": 13}, \"viewtype\": \"2\"}]";

    /**
     * tail supplies entity, operation and ids, and must not start with a comma.
     */
    static JSONObject run(String store, String tail) {
        return Runner.run(JSON.parseObject("{\"user\": 1001, \"store\": {" + store + "}, " + tail + "}"));
    }

    /**
     * Returns the row with the given id from the output table, or null when none matches.
     */
    static JSONObject record(JSONObject out, String entity, long id) {
        JSONArray rows = out.getJSONObject("store").getJSONArray(entity);
        return rows.stream().map(JSONObject.class::cast).filter(r -> r.getLongValue("id") == id).findFirst().orElse(null);
    }

    @Test
    void startedBillsAreInProcessWithNumbersAndHeadcount() {
        // Rule 50 has no org and carries scheme 1 with service age S. Rule 51 is bound to org 13
        // with scheme 2. The plan for org 11 is audited.
        JSONObject out = run(BILLS + ", \"hom_reentryrule\": [{\"id\": 50, \"number\": \"1\", \"serviceage\": \"S\", \"enable\": \"1\"},"
                + "{\"id\": 51, \"org\": {\"id\": 13}, \"number\": \"2\", \"enable\": \"1\"}],"
                + "\"hom_activityplan\": [{\"id\": 60, \"org\": {\"id\": 11}, \"isaudit\": true}]",
                "\"entity\": \"hom_personwaitstart\", \"operation\": \"startupsave\", \"ids\": [1, 2, 3]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        JSONObject routine = record(out, "hom_onbrdinfo", 1);
        assertEquals("2", routine.getString("enrollstatus"));
        assertEquals("2", routine.getString("processstatus"));
        assertTrue(routine.containsKey("starttime"));
        assertEquals("E1", routine.getString("ba_em_empnumber"));
        assertEquals("C", routine.getString("billstatus"));
        JSONObject again = record(out, "hom_onbrdinfo", 2);
        // Bill 2, in org 11 with the audited plan, stops at B while bill 1 reaches C. It also gets
        // a fresh all-digit number for OLD9, rule 50's schemes and bb_a_org copied from ba_a_org
        // 12.
        assertEquals("B", again.getString("billstatus"));
        assertTrue(again.getString("ba_em_empnumber").matches("\\d+"));
        assertEquals("1", again.getString("employeenoscheme"));
        assertEquals("S", again.getString("serviceagescheme"));
        assertEquals(12L, again.getJSONObject("bb_a_org").getLongValue("id"));
        // the org's own scheme keeps the former number
        JSONObject oldNumber = record(out, "hom_onbrdinfo", 3);
        assertEquals("2", oldNumber.getString("employeenoscheme"));
        assertEquals(null, oldNumber.getString("serviceagescheme"));
        // One staff-use row for each started bill.
        assertEquals(3, out.getJSONObject("store").getJSONArray("hom_onbrdstaffuse").size());
    }

    @Test
    void startingTwiceIsRefused() {
        // Bill 1 already at enrollstatus 2 fails the whole request, so bill 2 also keeps
        // enrollstatus 1.
        JSONObject out = run(BILLS.replace("\"enrollstatus\": \"1\", \"org\": {\"id\": 10}", "\"enrollstatus\": \"2\", \"org\": {\"id\": 10}"),
                "\"entity\": \"hom_personwaitstart\", \"operation\": \"startupsave\", \"ids\": [1, 2]");
        JSONObject result = out.getJSONObject("result");
        assertFalse(result.getBooleanValue("success"));
        assertEquals("流程状态已发生变更，不能重复执行操作；", result.getString("message"));
        assertEquals("1", record(out, "hom_onbrdinfo", 2).getString("enrollstatus"));
    }
}
