/*
 * Imports rows into hom_personwaitstart through the shared run helper, with candidatenumber as the
 * override field. A row whose number matches a stored bill updates that bill instead of adding
 * one. The result log maps each failed row, by its zero-based index as text, to its messages, and
 * failCount counts those rows. Rows not in the log are saved.
 */
package kd.hr.hom.opplugin.onbrd;

import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.record;
import static kd.hr.hom.opplugin.onbrd.OnbrdStartUpJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * Importing onboarding bills.
 */
class OnbrdInfoImportJobsTest {

    /**
     * Bill 5 has number C5, org 10, employeenoscheme 2 and number E5. Org 11 and credential type 1
     * exist so that rows can refer to them.
     */
    private static final String STORE = "\"hom_onbrdinfo\": [{\"id\": 5, \"candidatenumber\": \"C5\", \"ba_em_name\": \"赵六\", \"billstatus\": \"B\","
            + " \"enrollstatus\": \"1\", \"org\": {\"id\": 10}, \"employeenoscheme\": \"2\", \"ba_em_empnumber\": \"E5\"}],"
            + "\"bos_org\": [{\"id\": 11}], \"hbss_credentialstype\": [{\"id\": 1}]";

    /**
     * Rows are spliced into a JSON array. The override option names candidatenumber as the key
     * that matches a row to a stored bill.
     */
    static JSONObject importRows(String store, String rows) {
        return run(store, "\"entity\": \"hom_personwaitstart\", \"import\": {\"option\": {\"overridefield\": \"candidatenumber\"}, \"rows\": [" + rows + "]}");
    }

    @Test
    void validRowsAreSavedAndFaultyOnesLogged() {
        // Row 0 is valid, with a padded name and an ajobscmorg. Row 1 has a non-numeric
        // probationtime. Row 2 has probation with no period and a dispatch number for a non-cadre.
        // Row 3 overrides bill 5.
        JSONObject out = importRows(STORE, "{\"candidatenumber\": \"C1\", \"ba_em_name\": \" 王五 \", \"probationtime\": \"3\", \"isprobation\": \"true\","
                + " \"perprobationtime\": \"1\", \"ajobscmorg\": {\"id\": 3}},"
                + "{\"candidatenumber\": \"C2\", \"ba_em_name\": \"钱七\", \"probationtime\": \"abc\"},"
                + "{\"candidatenumber\": \"C3\", \"ba_em_name\": \"孙八\", \"isprobation\": \"true\", \"iscadre\": false, \"appdispatchnum\": \"D1\"},"
                + "{\"candidatenumber\": \"C5\", \"ba_em_name\": \"改名\", \"org\": {\"id\": 11}, \"ba_em_empnumber\": \"E5\"}");
        JSONObject result = out.getJSONObject("result");
        assertTrue(result.getBooleanValue("success"));
        // Rows 1 and 2 fail, and row 2 lists both of its errors in order. Row 0 and row 3 do not
        // appear.
        assertEquals("{\"1\":[\"试用期格式错误;\"],\"2\":[\"是否试用期输入“是”，试用期和试用期限单位必填;\",\"员工为干部时，才允许填写任职发文文号;\"]}",
                result.getJSONObject("log").toJSONString());
        assertEquals(2, result.getIntValue("failCount"));
        // Index 1 follows the seeded bill 5, so it holds the row saved from C1.
        JSONObject added = out.getJSONObject("store").getJSONArray("hom_onbrdinfo").getJSONObject(1);
        // The padded name " 王五 " is stored trimmed, with enroll 1 and viewtype 1.
        assertEquals("王五|1|1", added.getString("ba_em_name") + "|" + added.getString("enrollstatus") + "|" + added.getString("viewtype"));
        // The ajobscmorg sent in the row is not kept.
        assertTrue(added.get("ajobscmorg") == null);
        // the overridden bill keeps its name and org, and its list status comes back
        JSONObject overridden = record(out, "hom_onbrdinfo", 5);
        // The override does not take the row's name or org 11, and billstatus stays B.
        assertEquals("赵六|10|B", overridden.getString("ba_em_name") + "|" + overridden.getJSONObject("org").getString("id")
                + "|" + overridden.getString("billstatus"));
    }

    @Test
    void rowsOfTheImportRulesFail() {
        // The row's number E6 differs from the stored E5 of a bill whose employeenoscheme is 2.
        JSONObject number = importRows(STORE, "{\"candidatenumber\": \"C5\", \"ba_em_empnumber\": \"E6\"}");
        assertEquals("{\"0\":[\"是否继承工号为“是”，导入工号的值和原工号需一致，请修改。\"]}", number.getJSONObject("result").getJSONObject("log").toJSONString());
        // The failed row leaves the stored number unchanged.
        assertEquals("E5", record(number, "hom_onbrdinfo", 5).getString("ba_em_empnumber"));
        // a person still employed stops the whole save (fatal)
        JSONObject employed = importRows(STORE + ", \"hrpi_person\": [{\"id\": 89, \"name\": \"在职\", \"certificatetype\": {\"id\": 1},"
                + " \"certificatenumber\": \"N1\"}], \"hrpi_employee\": [{\"id\": 90, \"person\": {\"id\": 89}}]", "{\"candidatenumber\": \"C6\", \"ba_em_name\": \"甲\"},"
                + "{\"candidatenumber\": \"C7\", \"ba_em_name\": \"在职\", \"certificatetype\": {\"id\": 1}, \"certificatenumber\": \"N1\"}");
        // Only row 1 names the employed person, yet row 0 gets the same message, because the
        // failure is fatal for the whole import.
        assertEquals("{\"0\":[\"“在职”为在职员工，不能办理入职。\"],\"1\":[\"“在职”为在职员工，不能办理入职。\"]}",
                employed.getJSONObject("result").getJSONObject("log").toJSONString());
        // Only the seeded bill remains.
        assertEquals(1, employed.getJSONObject("store").getJSONArray("hom_onbrdinfo").size());
        // candidates of the import that failed their onboarding data
        JSONObject failed = run(STORE + ", \"hcf_candidate\": [{\"id\": 70, \"number\": \"C70\"}]", "\"caches\": {\"hom:onbrdimport\": {\"newcandidateids_1001\": [70]}},"
                + "\"entity\": \"hom_personwaitstart\", \"import\": {\"rows\": [{\"candidatenumber\": \"C8\", \"candidate\": {\"id\": 70}}]}");
        assertEquals("{\"0\":[\"入职相关数据校验失败。\"]}", failed.getJSONObject("result").getJSONObject("log").toJSONString());
    }
}
