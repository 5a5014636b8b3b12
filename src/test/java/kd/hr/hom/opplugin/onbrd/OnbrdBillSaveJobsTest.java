/*
 * Covers the save operation of onboarding bills from the form, from OpenAPI and from an embedded
 * panel, each run through the shared run helper. STORE seeds a permission row, position 30 under
 * admin org 20, two stored bills and candidate C70. The bill helper builds a new bill that passes
 * every rule unless the extra fields break one. The messages helper returns the result messages in
 * order, so a test can check exactly which bill fell at which rule.
 */
package kd.hr.hom.opplugin.onbrd;

import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.record;
import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * Saving onboarding bills from the form with the rule validators bound to the save, through
 * OpenAPI and from an embedded panel.
 */
class OnbrdBillSaveJobsTest {

    /**
     * Bill 5 (enroll 2, candidate 70) owns phone 13900000000, while bill 6 (enroll 4) owns phone
     * 13700000000 and job 31. Only bill 5's contact data counts as a duplicate in the tests below.
     */
    private static final String STORE = "\"perm_userorg\": [{\"id\": 1, \"user\": 1001, \"appnumber\": \"hom\", \"org\": {\"id\": 20}}],"
            + "\"hbpm_positionhr\": [{\"id\": 30, \"name\": \"P\", \"adminorg\": {\"id\": 20}}],"
            + "\"hom_onbrdinfo\": [{\"id\": 5, \"enrollstatus\": \"2\", \"phone\": \"13900000000\", \"peremail\": \"x@b.cn\","
            + " \"candidate\": {\"id\": 70}}, {\"id\": 6, \"enrollstatus\": \"4\", \"phone\": \"13700000000\", \"ba_po_job\": {\"id\": 31}}],"
            + "\"hcf_candidate\": [{\"id\": 70, \"number\": \"C70\"}]";

    /**
     * The extra text lands after the default fields. The tests count on the key given later taking
     * effect: the phone 13900000000 passed in extra is the one that collides with bill 5.
     */
    static String bill(String extra) {
        return "{\"ba_em_name\": \"张三\", \"org\": {\"id\": 10}, \"phone\": \"13800000000\", \"peremail\": \"a@b.cn\","
                + " \"ba_po_adminorg\": {\"id\": 20}, \"ba_po_position\": {\"id\": 30}" + extra + "}";
    }

    /**
     * Each bill string becomes one entry of dataEntities, with no id, so each is saved as a new
     * bill.
     */
    static JSONObject save(String store, String... bills) {
        return run(store, "\"entity\": \"hom_onbrdinfo\", \"operation\": \"save\", \"dataEntities\": [" + String.join(",", bills) + "]");
    }

    /**
     * Reads result.messages and keeps only the message text of each entry.
     */
    static List<String> messages(JSONObject out) {
        return out.getJSONObject("result").getJSONArray("messages").stream()
                .map(m -> ((JSONObject) m).getString("message")).collect(Collectors.toList());
    }

    @Test
    void goodBillIsSavedWaitingToStart() {
        // The phone is the same as bill 6's, yet the save succeeds, because bill 6 is in state 4.
        JSONObject out = save(STORE, bill(", \"phone\": \"13700000000\""));
        assertTrue(out.getJSONObject("result").getBooleanValue("success"), messages(out).toString());
        // New bills are appended after the two seeded ones, so index 2 is the one just saved.
        JSONObject saved = out.getJSONObject("store").getJSONArray("hom_onbrdinfo").getJSONObject(2);
        assertEquals("1", saved.getString("enrollstatus"));
        assertEquals("A", saved.getString("billstatus"));
        assertFalse(saved.getString("billno").isEmpty());
        // a form edit of one field of a stored bill updates it in place
        JSONObject edit = save(STORE, "{\"id\": 6, \"peremail\": \"c@d.cn\"}");
        assertTrue(edit.getJSONObject("result").getBooleanValue("success"), messages(edit).toString());
        // Only peremail was sent; the phone and enrollstatus 4 come from the stored bill.
        JSONObject edited = record(edit, "hom_onbrdinfo", 6);
        assertEquals("c@d.cn 13700000000 4", edited.getString("peremail") + " " + edited.getString("phone") + " " + edited.getString("enrollstatus"));
    }

    @Test
    void invalidFieldsAreRefused() {
        // Four bills, each failing one check: a phone of 31 characters against the limit of 30,
        // phone "123", bill 5's phone, and no position with no job either.
        JSONObject out = save(STORE, bill(", \"phone\": \"1380000000012345678901234567890\""),
                bill(", \"phone\": \"123\""), bill(", \"phone\": \"13900000000\""), bill(", \"ba_po_position\": null"));
        // each bill stops at its first failed rule
        assertEquals(List.of("字段“联系电话”输入长度超出限定范围[0，30]，请修改。", "“联系电话”格式不正确，请修改。",
                "“联系电话”与已有拟入职人员C70数据重复，请检查。", "岗位和职位不能同时为空，请至少填写一个。"), messages(out));
        // None of the four bills is stored, so the table still holds the two seeded bills.
        assertEquals(2, out.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
        JSONObject email = save(STORE, bill(", \"peremail\": \"abc\""));
        assertEquals(List.of("“电子邮箱”格式不正确，请修改。"), messages(email));
    }

    @Test
    void blacklistedPersonIsRefused() {
        // The config for org 10 checks name and phone, and the config for org 11 is disabled. The
        // listed person matches the default name and phone. The second bill would also fail the
        // probation rule, because isprobation is set with no period.
        JSONObject out = save(STORE + ", \"hom_blacklistconfig\": [{\"id\": 80, \"org\": {\"id\": 10}, \"enable\": true, \"name\": true, \"phone\": true},"
                + " {\"id\": 79, \"org\": {\"id\": 11}, \"enable\": false}], \"hom_blacklist\": [{\"id\": 81, \"name\": \"张三\", \"phone\": \"13800000000\"}]",
                bill(", \"org\": {\"id\": 11}, \"ba_em_name\": \"王五\", \"phone\": \"13600000000\""), bill(", \"isprobation\": \"true\""),
                bill(", \"ba_em_name\": \"李四\""));
        // an org with the check disabled before does not end it for the bills after: the blacklist rule refuses
        // the listed person before the probation rule does
        assertEquals(List.of("该人员已在黑名单中，无法进行下一步操作，请联系管理员处理。"), messages(out));
        // The first and third bills are saved next to the two seeded ones, giving 2 + 2 = 4. The
        // refusal of one bill does not stop the others.
        assertEquals(4, out.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
        // a checked field left blank cancels the lookup: the certificate type alone is no hit
        JSONObject partial = save(STORE + ", \"hom_blacklistconfig\": [{\"id\": 80, \"org\": {\"id\": 10}, \"enable\": true, \"certificate\": true}],"
                + "\"hom_blacklist\": [{\"id\": 81, \"cardtype\": 1010, \"cardnumber\": \"11010119900307002X\"}]",
                bill(", \"certificatetype\": {\"id\": 1010}"));
        // The config checks only the certificate and the bill has a type but no number, so there
        // is no lookup and the save passes.
        assertTrue(partial.getJSONObject("result").getBooleanValue("success"), messages(partial).toString());
    }

    @Test
    void openApiBillsAreInitialisedAndSaved() {
        // Person 89 with that certificate is employee 90 (E9), and that employee's relation has a
        // quit date, which lets the person onboard again.
        String people = STORE + ", \"hrpi_person\": [{\"id\": 89, \"name\": \"张三\", \"certificatetype\": {\"id\": 1010}, \"certificatenumber\": \"11010119900307002X\"}],"
                + "\"hrpi_employee\": [{\"id\": 90, \"number\": \"E9\", \"person\": {\"id\": 89}}], \"hrpi_empentrel\": [{\"id\": 91, \"employee\": {\"id\": 90}, \"quitdate\": \"2025-01-01\"}]";
        // This option marks the request as coming from the web API, which turns on the OpenAPI
        // handling below.
        String option = ", \"option\": {\"webapitag_of_datasource\": \"true\"}";
        JSONObject out = run(people, "\"entity\": \"hom_onbrdinfo\", \"operation\": \"save\"" + option + ", \"dataEntities\": ["
                + bill(", \"certificatetype\": {\"id\": 1010}, \"certificatenumber\": \"11010119900307002X\", \"phone\": \"13700000000\"") + "]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"), messages(out).toString());
        JSONObject again = out.getJSONObject("store").getJSONArray("hom_onbrdinfo").getJSONObject(2);
        // Matching the certificate to person 89 gives viewtype 2, copies employee number E9, links
        // employee 90 and leaves the bill at enroll 1.
        assertEquals("2|E9|90|1", again.getString("viewtype") + "|" + again.getString("bb_em_empnumber") + "|"
                + again.getJSONObject("bb_em_tid").getString("id") + "|" + again.getString("enrollstatus"));
        // a stored bill sent with one changed field is updated in place, the fields not sent kept
        JSONObject update = run(people, "\"entity\": \"hom_onbrdinfo\", \"operation\": \"save\"" + option
                + ", \"dataEntities\": [{\"id\": 6, \"phone\": \"13700000009\"}]");
        // Only the phone of bill 6 changes. Its viewtype becomes 1, and enroll 4 and job 31 stay.
        JSONObject updated = record(update, "hom_onbrdinfo", 6);
        assertEquals("1|4|13700000009|31", updated.getString("viewtype") + "|" + updated.getString("enrollstatus")
                + "|" + updated.getString("phone") + "|" + updated.getJSONObject("ba_po_job").getString("id"));
        // 101 copies of the default bill, one over the OpenAPI limit.
        String many = String.join(",", java.util.Collections.nCopies(101, bill("")));
        JSONObject tooMany = run(people, "\"entity\": \"hom_onbrdinfo\", \"operation\": \"save\"" + option + ", \"dataEntities\": [" + many + "]");
        assertEquals("openAPI request data length more than 100", tooMany.getJSONObject("result").getString("message"));
        // The oversized request saves nothing.
        assertEquals(2, tooMany.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
    }

    @Test
    void embeddedPanelDataAreSavedInItsTransaction() {
        // Saving through the panel entity stores the bill as hom_onbrdinfo and sets the
        // transaction code in customData.
        JSONObject out = run(STORE, "\"entity\": \"hom_onbrdbilltpl\", \"operation\": \"save\", \"dataEntities\": [" + bill("") + "]");
        assertEquals("onbrd_inner_save", out.getJSONObject("result").getJSONObject("customData").getString("tccTxCode"));
        assertEquals(3, out.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
    }

    @Test
    void ruleServicesRefuseTheirBills() {
        // Bill 5 gets certificate N3. Employee 95 quit on 2026-05-01, and employee 97 holds number
        // E77. P1 is an open pre-onboarding bill for certificate N2. Org 21 has a headcount of 1,
        // and row 98 already takes it.
        String store = STORE.replace("\"candidate\": {\"id\": 70}}", "\"candidate\": {\"id\": 70}, \"certificatetype\": {\"id\": 1}, \"certificatenumber\": \"N3\"}")
                + ", \"hrpi_empentrel\": [{\"id\": 91, \"employee\": {\"id\": 95}, \"quitdate\": \"2026-05-01\"},"
                + "{\"id\": 92, \"employee\": {\"id\": 97}, \"empnumber\": \"E77\", \"name\": \"X\"}],"
                + "\"hom_preonbrdbasebill\": [{\"id\": 93, \"billno\": \"P1\", \"billstatus\": \"B\", \"entryentity\": [{\"certificatetype\": {\"id\": 1},"
                + " \"certificatenumber\": \"N2\"}]}], \"haos_staff\": [{\"id\": 94, \"adminorg\": {\"id\": 21}, \"staffcount\": 1}],"
                + "\"hom_onbrdstaffuse\": [{\"id\": 98, \"adminorg\": {\"id\": 21}, \"onbrd\": {\"id\": 5}, \"occupystatus\": \"1\"}]";
        // Six bills, one per rule service, in the order of the expected messages. The third starts
        // 2026-04-01, before the quit date. The fourth names employee 95 as teacher. The last uses
        // org 21, whose 1 slot is taken.
        JSONObject out = save(store, bill(", \"certificatetype\": {\"id\": 1}, \"certificatenumber\": \"N3\", \"phone\": \"13700000001\""),
                bill(", \"ba_em_empnumber\": \"E77\", \"phone\": \"13700000002\""),
                bill(", \"bb_em_tid\": {\"id\": 95}, \"b_effectivedate\": \"2026-04-01\", \"phone\": \"13700000003\""),
                bill(", \"teacher\": [{\"fbasedataid\": {\"id\": 95, \"name\": \"老师\"}}], \"phone\": \"13700000004\""),
                bill(", \"certificatetype\": {\"id\": 1}, \"certificatenumber\": \"N2\", \"phone\": \"13700000005\""),
                bill(", \"ba_po_position\": null, \"ba_po_job\": {\"id\": 31}, \"ba_po_adminorg\": {\"id\": 21, \"name\": \"销售部\"}, \"phone\": \"13700000006\""));
        assertEquals(List.of("“证件号码”与已有拟入职人员C70数据重复，请检查。", "“工号”与系统已有数据重复，请重新输入。",
                "入职日期须晚于该人员上次的离职日期（2026-05-01）。", "导师老师已离职，请修改。",
                "检测到有在途的预入职申请（单据编号：P1），不可为同一人员重复发起。", "“销售部”的编制已占满，不能再入职。"), messages(out));
        assertFalse(out.getJSONObject("result").getBooleanValue("success"));
        // No bill passes, so nothing new is stored.
        assertEquals(2, out.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
    }

    @Test
    void waitingListRulesRefuseTheirBills() {
        // Workplace 45 is not a contract workplace, so naming it on a bill fails.
        String store = STORE + ", \"hbss_workplace\": [{\"id\": 45, \"name\": \"W\", \"iscontractworkplace\": false}]";
        // The third bill yields two messages, the type mismatch (42 on the action against 43 on
        // the bill) and the first-time-onboarding one. Five messages therefore come from four
        // bills, so these rules report every failure of a bill.
        JSONObject out = save(store, bill(", \"cadretype\": {\"id\": 40}, \"phone\": \"13700000001\""),
                bill(", \"isprobation\": true, \"phone\": \"13700000002\""),
                bill(", \"affaction\": {\"id\": 41, \"chgcategory\": {\"id\": 1030}, \"mulemplaborreltype\": [{\"fbasedataid\": {\"id\": 42}}]},"
                        + " \"ba_e_laborreltype\": {\"id\": 43}, \"phone\": \"13700000003\""),
                bill(", \"ba_po_ctrworkplace\": {\"id\": 45, \"name\": \"W\"}, \"phone\": \"13700000004\""));
        assertEquals(List.of("员工为“干部”时，才允许填写“干部类别”;", "是否试用期为“是”时，必须填写试用期和试用期限单位。",
                "变动操作和用工关系类型不匹配，请重新选择。", "“张三”首次入职人员，不能填写变动类型为“再入职”的变动操作。", "协议工作地错误;"),
                messages(out));
    }
}
