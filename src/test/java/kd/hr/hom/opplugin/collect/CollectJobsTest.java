/*
 * Drives the information-collection operations end to end through Runner. Each test builds a JSON
 * request from a user, a seeded store, an entity, an operation and either ids or dataEntities,
 * then reads back the result and the changed store. The shared STORE template holds three bills in
 * different enrollment states and lets each test set record 101's approvestatus and
 * templateresult. The checks cover reminders, submit on both forms, approve pass and reject,
 * activity-task finish dates, contact and base-info sync to the bill, and work-card photos,
 * including the validator messages and the fact that refused operations write nothing.
 */
package kd.hr.hom.opplugin.collect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * Information collection (reminders, submit, approve, AI certificate log, contact and base info,
 * work-card photo), run as the runner runs them.
 */
class CollectJobsTest {

    /** Bill 1 in the onboarding process, bill 2 onboarded; collect record 101 of bill 1 awaits submission and is rejected. */
    private static final String STORE = "\"store\": {"
            + "\"hom_onbrdinfo\": [{\"id\": 1, \"ba_em_name\": \"张三\", \"phone\": \"13800000001\", \"peremail\": \"a@x.com\","
            + " \"enrollstatus\": \"2\", \"candidate\": {\"id\": 11}, \"candidatenumber\": \"C11\","
            + " \"org\": {\"id\": 5}},"
            + " {\"id\": 2, \"enrollstatus\": \"3\", \"candidate\": {\"id\": 12}, \"phone\": \"13800000002\"},"
            + " {\"id\": 3, \"enrollstatus\": \"1\", \"candidatenumber\": \"C13\", \"phone\": \"13700000000\"}],"
            + "\"hom_collect\": [{\"id\": 101, \"onboard\": {\"id\": 1}, \"collectstatus\": \"1\", \"approvestatus\": \"%s\","
            + " \"templateresult\": \"%s\", \"collectconfighis\": {\"id\": 301}}, {\"id\": 102, \"onboard\": {\"id\": 2}, \"collectstatus\": \"1\"}],"
            + "\"hom_collectconfighis\": [{\"id\": 301, \"infogroupentity\": [{\"infogroup\": {\"id\": 401}}, {\"infogroup\": {\"id\": 402}}]}],"
            + "\"hom_infogroup\": [{\"id\": 401, \"number\": \"hcf_cancontactinfo\"}, {\"id\": 402, \"number\": \"hcf_caneduexp\"}],"
            + "\"hcf_candidate\": [{\"id\": 11, \"number\": \"C11\", \"name\": \"李四\", \"gender\": {\"id\": 1}},"
            + " {\"id\": 12, \"number\": \"C12\"}], \"bos_org\": [{\"id\": 5, \"number\": \"ORG5\"}],"
            + "\"hcf_cancontactinfo\": [{\"id\": 201, \"candidate\": {\"id\": 11}, \"phone\": \"13900000000\"}],"
            + "\"hom_activity\": [{\"id\": 601, \"number\": \"INFOCOLLECTION\"}, {\"id\": 602, \"number\": \"INFOAUDIT\"}],"
            + "\"hom_activityins\": [{\"id\": 501, \"onbrdid\": 1, \"activity\": {\"id\": 601}}, {\"id\": 502, \"onbrdid\": 1, \"activity\": {\"id\": 602}}],"
            + "\"hrpi_person\": [{\"id\": 801, \"peremail\": \"staff@x.com\"}]},";

    /**
     * STORE has two %s slots, filled in order with record 101's approvestatus and templateresult;
     * user 1001 is the one that approvepass later writes as approvemodifier.
     */
    private static JSONObject run(String approveStatus, String templateResult, String request) {
        return Runner.run(JSON.parseObject("{\"user\": 1001, " + String.format(STORE, approveStatus, templateResult) + request + "}"));
    }

    /**
     * Finds one row of an entity in the output store by id, and gives null when the table or the
     * row is absent, which lets tests assert that nothing was created.
     */
    private static JSONObject record(JSONObject out, String entity, long id) {
        JSONArray records = out.getJSONObject("store").getJSONArray(entity);
        return records == null ? null : records.stream().map(JSONObject.class::cast)
                .filter(r -> r.getLongValue("id") == id).findFirst().orElse(null);
    }

    /**
     * Returns a whole table, or an empty array when the runner wrote none, so that isEmpty and
     * size assertions work in both cases.
     */
    private static JSONArray table(JSONObject out, String entity) {
        JSONArray records = out.getJSONObject("store").getJSONArray(entity);
        return records == null ? new JSONArray() : records;
    }

    /**
     * Validation failures arrive in the messages array; when that array is empty, the result's
     * single message is used instead.
     */
    private static String firstMessage(JSONObject out) {
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        return messages.isEmpty() ? out.getJSONObject("result").getString("message") : messages.getJSONObject(0).getString("message");
    }

    @Test
    void collectReminderRecordsTheNoticeAndMarksTheRecord() {
        // Record 101 is rejected (approvestatus 3) and awaits submission (collectstatus 1); the
        // reminder sets sendtext to 1 and writes two message records, the first with the notice
        // scene, sent to bill 1's phone.
        JSONObject out = run("3", "1", "\"entity\": \"hom_collect\", \"operation\": \"oneclicknotice\", \"ids\": [101]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("1", record(out, "hom_collect", 101).getString("sendtext"));
        JSONArray messages = table(out, "hom_msgrecord");
        assertEquals(2, messages.size());
        assertEquals("HOMSCE_COLLECT_NOTICE_MESSAGE", messages.getJSONObject(0).getString("scene"));
        assertEquals("13800000001", messages.getJSONObject(0).getString("receiver"));
    }

    @Test
    void collectReminderOnlyForRecordsAwaitingSubmissionOfBillsNotOnboarded() {
        // Bill 2 is onboarded (enrollstatus 3), so record 102 fails. With two ids the message is
        // prefixed by candidate number C12 and a full-width colon, and no message record is
        // written for either record.
        JSONObject out = run("3", "1", "\"entity\": \"hom_collect\", \"operation\": \"oneclicknotice\", \"ids\": [101, 102]");
        assertEquals("C12：不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。", firstMessage(out));
        assertTrue(table(out, "hom_msgrecord").isEmpty());
        // A minimal store whose record has collectstatus 2 is refused; with a single record the
        // message carries no candidate prefix.
        out = Runner.run(JSON.parseObject("{\"store\": {\"hom_onbrdinfo\": [{\"id\": 1, \"enrollstatus\": \"2\"}],"
                + "\"hom_collect\": [{\"id\": 101, \"onboard\": {\"id\": 1}, \"collectstatus\": \"2\"}]},"
                + "\"entity\": \"hom_collect\", \"operation\": \"oneclicknotice\", \"ids\": [101]}"));
        assertEquals("仅可以提醒待提交的信息采集协作。", firstMessage(out));
    }

    @Test
    void approveReminderSendsPhoneAndEmailGroupedByOrg() {
        // The approve/reject form's reminder sends an sms record and then an email record, and the
        // email record carries the number of the bill's org, ORG5.
        JSONObject out = run("3", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"oneclicknotice\", \"ids\": [101]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("1", record(out, "hom_collect", 101).getString("sendtext"));
        JSONArray messages = table(out, "hom_msgrecord");
        assertEquals("[\"sms\",\"email\"]", JSON.toJSONString(messages.stream().map(m -> ((JSONObject) m).getString("channel")).toList()));
        assertEquals("ORG5", messages.getJSONObject(1).getString("orgnumber"));
    }

    @Test
    void approveReminderRefusedUnlessRejectedAndFailsWithoutAiPreCheck() {
        // A record that is still approving (1) is refused.
        assertEquals("仅可以提醒驳回待提交的信息审核协作。",
                firstMessage(run("1", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"oneclicknotice\", \"ids\": [101]")));
        // With templateresult 0 the operation passes validation but fails as a whole, and sendtext
        // stays unset.
        JSONObject out = run("3", "0", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"oneclicknotice\", \"ids\": [101]");
        assertFalse(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("提醒失败", out.getJSONObject("result").getString("message"));
        assertNull(record(out, "hom_collect", 101).getString("sendtext"));
    }

    @Test
    void submitFinishesTheCollectionSyncsTheBillAndConsentsTheCollectionTask() {
        // Submit on hom_collect with an empty approvestatus sets collectstatus to 2, and submitpro
        // reads 1/2 for a config history with two info groups.
        JSONObject out = run("", "1", "\"entity\": \"hom_collect\", \"operation\": \"submit\", \"ids\": [101]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        JSONObject collect = record(out, "hom_collect", 101);
        assertEquals("2", collect.getString("collectstatus"));
        assertEquals("1/2", collect.getString("submitpro"));
        // The bill takes the candidate's name and the contact record's phone, while peremail keeps
        // its old value because the contact record has none.
        JSONObject bill = record(out, "hom_onbrdinfo", 1);
        assertEquals("李四", bill.getString("ba_em_name"));
        assertEquals("13900000000", bill.getString("phone"));
        assertEquals("a@x.com", bill.getString("peremail"));
        // Only bill 1's INFOCOLLECTION instance 501 gets a finish date; its INFOAUDIT instance 502
        // does not.
        assertNotNull(record(out, "hom_activityins", 501).get("finishdate"));
        assertNull(record(out, "hom_activityins", 502).get("finishdate"));
    }

    @Test
    void submitOnTheApproveFormStartsApprovalOnlyForRecordsNotApprovingOrPassed() {
        // On hom_collectapprovereject, submit sets approvestatus to 1 but leaves collectstatus and
        // the collection task untouched.
        JSONObject out = run("3", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"submit\", \"ids\": [101]");
        assertEquals("1", record(out, "hom_collect", 101).getString("approvestatus"));
        assertEquals("1", record(out, "hom_collect", 101).getString("collectstatus"));
        assertNull(record(out, "hom_activityins", 501).get("finishdate"));
        // A passed record (2) is refused, and a two-record submit on hom_collect fails on the
        // onboarded bill before anything else.
        assertEquals("仅可以提交待提交或驳回待提交的信息审核协作。",
                firstMessage(run("2", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"submit\", \"ids\": [101]")));
        assertEquals("C12：不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。",
                firstMessage(run("", "1", "\"entity\": \"hom_collect\", \"operation\": \"submit\", \"ids\": [101, 102]")));
    }

    @Test
    void activityTaskSubmitSetsFinishDateWhereThereIsAnActivityInstance() {
        // The rows are given directly as dataEntities; only the row that references an activityins
        // gets finishdate, and the row that carries only onbrdid does not.
        JSONObject out = Runner.run(JSON.parseObject("{\"entity\": \"hom_activehandle\", \"operation\": \"submit\","
                + " \"dataEntities\": [{\"activityins\": {\"id\": 501}}, {\"onbrdid\": 1}]}"));
        JSONArray handles = table(out, "hom_activehandle");
        assertNotNull(handles.getJSONObject(0).get("finishdate"));
        assertNull(handles.getJSONObject(1).get("finishdate"));
    }

    @Test
    void approvePassLogsNotifiesConsentsTheAuditTaskAndWritesTheAiCertLog() {
        // Approving record 101 (status 1) as user 1001 sets status 2, the modifier and the time,
        // writes an approval log with collectid 101 and an approve-pass message, finishes only the
        // INFOAUDIT instance 502, and writes an AI certificate log with status 2.
        JSONObject out = run("1", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"approvepass\", \"ids\": [101]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        JSONObject collect = record(out, "hom_collect", 101);
        assertEquals("2", collect.getString("approvestatus"));
        assertEquals(1001L, collect.getJSONObject("approvemodifier").getLongValue("id"));
        assertNotNull(collect.get("approvemodifytime"));
        assertEquals(101L, table(out, "hom_collectapprovelog").getJSONObject(0).getLongValue("collectid"));
        assertEquals("HOMSCE_COLLECT_APPROVE_PASS", table(out, "hom_msgrecord").getJSONObject(0).getString("scene"));
        assertNotNull(record(out, "hom_activityins", 502).get("finishdate"));
        assertNull(record(out, "hom_activityins", 501).get("finishdate"));
        assertEquals("2", table(out, "hom_aicertlog").getJSONObject(0).getString("approvestatus"));
    }

    @Test
    void approvePassOnlyForApprovingRecords() {
        // A rejected record (3) cannot be approved, and no approval log is written when validation
        // fails.
        JSONObject out = run("3", "1", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"approvepass\", \"ids\": [101]");
        assertEquals("仅可以审批通过审批中的信息审核协作。", firstMessage(out));
        assertTrue(table(out, "hom_collectapprovelog").isEmpty());
    }

    @Test
    void rejectWritesTheAiCertLogOfTheBill() {
        // The AI certificate log is tied to bill 1 and its candidate 11, and copies the record's
        // templateresult 0.
        JSONObject out = run("3", "0", "\"entity\": \"hom_collectapprovereject\", \"operation\": \"reject\", \"ids\": [101]");
        JSONObject log = table(out, "hom_aicertlog").getJSONObject(0);
        assertEquals(1L, log.getLongValue("onbrdid"));
        assertEquals(11L, log.getLongValue("candidateid"));
        assertEquals("0", log.getString("templateresult"));
    }

    @Test
    void collectionManagementFormSaves() {
        // Save with no store and no ids inserts the given row and keeps its collectstatus 1.
        JSONObject out = Runner.run(JSON.parseObject("{\"entity\": \"hom_collect\", \"operation\": \"save\","
                + " \"dataEntities\": [{\"onboard\": {\"id\": 1}, \"collectstatus\": \"1\"}]}"));
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("1", table(out, "hom_collect").getJSONObject(0).getString("collectstatus"));
    }

    @Test
    void contactInfoFollowsToTheBill() {
        // The option onbrdid names the bill that the contact data follows, and both phone and
        // email are copied to it.
        JSONObject out = run("", "", "\"entity\": \"hom_cancontactinfo_c\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                + " \"dataEntities\": [{\"id\": 201, \"candidate\": {\"id\": 11}, \"phone\": \"13600000000\", \"peremail\": \"n@x.com\"}]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("13600000000", record(out, "hom_onbrdinfo", 1).getString("phone"));
        assertEquals("n@x.com", record(out, "hom_onbrdinfo", 1).getString("peremail"));
    }

    @Test
    void contactInfoOfAnotherProspectiveHireOrAnEmployeeRefused() {
        // The phone matches bill 3, which has not started, so it counts as another prospective
        // hire and the message names its candidate number C13. The email matches an hrpi_person
        // row. Both errors are reported, and the bill's phone is left unchanged.
        JSONObject out = run("", "", "\"entity\": \"hom_cancontactinfo_c\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                + " \"dataEntities\": [{\"id\": 201, \"phone\": \"13700000000\", \"peremail\": \"staff@x.com\"}]");
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        assertEquals("“联系电话”与已有拟入职人员C13数据重复，请检查。", messages.getJSONObject(0).getString("message"));
        assertEquals("邮箱与在职员工存在信息重复，请修改。", messages.getJSONObject(1).getString("message"));
        assertEquals("13800000001", record(out, "hom_onbrdinfo", 1).getString("phone"));
        // the onboarded bill 2 is no prospective hire any more
        out = run("", "", "\"entity\": \"hom_cancontactinfo_c\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                + " \"dataEntities\": [{\"id\": 201, \"phone\": \"13800000002\", \"peremail\": \"a@x.com\"}]");
        // Here the phone belongs to onboarded bill 2 and the email is bill 1's own, so the save
        // succeeds.
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
    }

    @Test
    void baseInfoFollowsToTheBillWithTheEnglishNamesTidied() {
        // Both base-info forms behave alike: name, gender and nationality go to the bill. The
        // candidate's English and pinyin names are trimmed, inner blanks are collapsed and each
        // word is capitalised, so "  jOHN   smith " becomes "John Smith".
        for (String form : new String[] {"hom_perbaseinfo_c", "hom_perbaseinfo_i"}) {
            JSONObject out = run("", "", "\"entity\": \"" + form + "\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                    + " \"dataEntities\": [{\"id\": 11, \"name\": \"王五\", \"gender\": {\"id\": 2}, \"nationality\": {\"id\": 86},"
                    + " \"enname\": \"  jOHN   smith \", \"nameen\": \" Wang   Wu \"}]");
            JSONObject bill = record(out, "hom_onbrdinfo", 1);
            assertEquals("王五", bill.getString("ba_em_name"));
            assertEquals(2L, bill.getJSONObject("gender").getLongValue("id"));
            assertEquals(86L, bill.getJSONObject("nationality").getLongValue("id"));
            JSONObject candidate = record(out, "hcf_candidate", 11);
            assertEquals("John Smith", candidate.getString("enname"));
            assertEquals("Wang Wu", candidate.getString("nameen"));
        }
        // an English name of blanks only is left as it is, like an empty one
        JSONObject out = run("", "", "\"entity\": \"hom_perbaseinfo_c\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                + " \"dataEntities\": [{\"id\": 11, \"name\": \"王五\", \"enname\": \"  \"}]");
        // firstMessage is passed as the failure text, so a failing run shows the refusal.
        assertTrue(out.getJSONObject("result").getBooleanValue("success"), firstMessage(out));
        assertEquals("王五", record(out, "hom_onbrdinfo", 1).getString("ba_em_name"));
    }

    @Test
    void baseInfoWithANonLetterEnglishNameRefused() {
        // enname John2 holds a digit and nameen Wang.Wu holds a dot, yet only the English-name
        // message comes back, and the bill's name is unchanged.
        JSONObject out = run("", "", "\"entity\": \"hom_perbaseinfo_c\", \"operation\": \"save\", \"option\": {\"onbrdid\": 1},"
                + " \"dataEntities\": [{\"id\": 11, \"name\": \"王五\", \"enname\": \"John2\", \"nameen\": \"Wang.Wu\"}]");
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        assertEquals("英文名只能为英文字母组成，且单词首字母需为大写，请参考示例", messages.getJSONObject(0).getString("message"));
        assertEquals(1, messages.size());
        assertEquals("张三", record(out, "hom_onbrdinfo", 1).getString("ba_em_name"));
        // On hom_perbaseinfo_i with onbrdid 0, the dotted pinyin name alone raises the pinyin
        // message.
        out = run("", "", "\"entity\": \"hom_perbaseinfo_i\", \"operation\": \"save\", \"option\": {\"onbrdid\": 0},"
                + " \"dataEntities\": [{\"id\": 11, \"nameen\": \"Wang.Wu\"}]");
        assertEquals("拼音名只能由英文字母组成，请参考示例修改。", firstMessage(out));
    }

    @Test
    void workCardPhotoBecomesTheCandidatesHeadSculpture() {
        // The photo path becomes candidate 11's headsculpture, and no candidate row is created for
        // the unknown candidate 99.
        JSONObject out = run("", "", "\"entity\": \"hom_workcardphoto\", \"operation\": \"save\","
                + " \"dataEntities\": [{\"picturefield\": \"/photo/11.png\", \"candidate\": {\"id\": 11}}, {\"picturefield\": \"x\", \"candidate\": {\"id\": 99}}]");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("/photo/11.png", record(out, "hcf_candidate", 11).getString("headsculpture"));
        assertNull(record(out, "hcf_candidate", 99));
    }
}
