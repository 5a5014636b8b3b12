/*
 * Saves and deletes a candidate's personal-information records through Runner, then checks the
 * output store and result messages. Every save goes through save, which puts the two candidates of
 * CANDIDATES ahead of the case's tables and writes the request with single quotes that run turns
 * into double ones. Each case seeds a few existing records and sends a new or changed one. This
 * exercises the duplicate, date, format, onboarding-state and certificate rules, plus their
 * effects on the candidate, the onboarding bill and hom_aicertlog.
 */
package kd.hr.hom.opplugin.personinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * A candidate's personal information (previous work, bank card, family, emergency contact, certificates,
 * language skills, patents, education), run as the runner runs them.
 */
class CandidatePersonInfoJobsTest {

    /**
     * Always heads the store, and its trailing comma means appended store text starts with a table
     * name.
     */
    private static final String CANDIDATES = "'hcf_candidate': [{'id': 1, 'number': 'C001'}, {'id': 2, 'number': 'C002'}],";

    /** Candidate 1 is in onboarding, candidate 2 is onboarded. */
    private static final String BILLS = "'hom_onbrdinfo': [{'id': 5, 'candidate': {'id': 1}, 'enrollstatus': '2'},"
            + " {'id': 6, 'candidate': {'id': 2}, 'enrollstatus': '3'}]";

    /**
     * Type 1010 is the type the messages call 身份证.
     */
    private static final String ID_CARD = "'credentialstype': {'id': 1010, 'name': '身份证'}";

    /** Runs a request written with ' for ". */
    private static JSONObject run(String request) {
        // Every apostrophe becomes a double quote, so no value in a request may contain an
        // apostrophe itself.
        return Runner.run(JSON.parseObject(request.replace('\'', '"')));
    }

    /**
     * Request for user 1001. The option and dataEntities texts are pasted in raw, and option may
     * be empty.
     */
    private static JSONObject save(String store, String form, String option, String dataEntities) {
        return run("{'user': 1001, 'store': {" + CANDIDATES + store + "}, 'entity': '" + form + "', 'operation': 'save',"
                + " 'option': {" + option + "}, 'dataEntities': [" + dataEntities + "]}");
    }

    private static boolean success(JSONObject out) {
        return out.getJSONObject("result").getBooleanValue("success");
    }

    /** The first message of the result, or null. */
    private static String message(JSONObject out) {
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        return messages.isEmpty() ? null : messages.getJSONObject(0).getString("message");
    }

    /**
     * An empty array stands for a table the output lacks, so size and isEmpty checks still work
     * when nothing was saved.
     */
    private static JSONArray table(JSONObject out, String entity) {
        JSONArray records = out.getJSONObject("store").getJSONArray(entity);
        return records == null ? new JSONArray() : records;
    }

    private static final String PREWORK = "'hcf_canprework': [{'id': 11, 'candidate': {'id': 1}, 'unitname': '甲公司', 'position': '工程师',"
            + " 'startdate': '2015-07-01', 'enddate': '2018-06-30'}]";

    @Test
    void previousWorkSavedAndTheCollectCopyLogsItsAiCertificateButBadDatesAndRepeatsAreRefused() {
        // Equal start and end dates pass, giving two stored records.
        JSONObject out = save(PREWORK, "hom_canprework_i", "",
                "{'candidate': {'id': 1}, 'unitname': '乙公司', 'position': '经理', 'startdate': '2018-07-01', 'enddate': '2018-07-01'}");
        assertTrue(success(out));
        assertEquals(2, table(out, "hcf_canprework").size());
        out = save(PREWORK, "hom_canprework_i", "", "{'candidate': {'id': 1}, 'startdate': '2018-07-02', 'enddate': '2018-07-01'}");
        assertEquals("开始日期应早于或等于结束日期。", message(out));
        // Same unit, position and dates as record 11 for the same candidate is a repeat.
        out = save(PREWORK, "hom_canprework_i", "",
                "{'candidate': {'id': 1}, 'unitname': '甲公司', 'position': '工程师', 'startdate': '2015-07-01', 'enddate': '2018-06-30'}");
        assertEquals("该条前工作经历数据已存在，请勿重复添加。", message(out));
        // the same job of another candidate and the stored record saved again are no repeats
        out = save(PREWORK, "hom_canprework_c", "'aiCertResult': '甲公司'",
                "{'candidate': {'id': 2}, 'unitname': '甲公司', 'position': '工程师', 'startdate': '2015-07-01', 'enddate': '2018-06-30'},"
                + "{'id': 11, 'candidate': {'id': 1}, 'unitname': '甲公司', 'position': '工程师', 'startdate': '2015-07-01', 'enddate': '2018-06-30'}");
        assertTrue(success(out));
        JSONObject log = table(out, "hom_aicertlog").getJSONObject(0);
        assertEquals("hom_canprework_c", log.getString("bizentity"));
        assertEquals(2L, log.getLongValue("candidateid"));
        assertEquals("甲公司", log.getString("aicertresult"));
        // A start with a time of day still matches record 11's 2015-07-01, so the match goes by
        // date.
        out = save(PREWORK, "hom_canprework_c", "", "{'candidate': {'id': 1}, 'unitname': '甲公司', 'position': '工程师',"
                + " 'startdate': '2015-07-01 09:30:00', 'enddate': '2018-06-30'}");
        assertEquals("该条前工作经历数据已存在，请勿重复添加。", message(out));
    }

    @Test
    void bankCardSavedWithItsLogUnlessOnboardedOrNotACardNumberAndAnImportSavesNothing() {
        // The log's bizid is the id the new card received.
        JSONObject out = save(BILLS, "hom_canbankcard_i", "'aiCertResult': '6222020200112233445'",
                "{'candidate': {'id': 1}, 'bankcardnum': '6222020200112233445'}");
        assertTrue(success(out));
        long cardId = table(out, "hcf_canbankcard").getJSONObject(0).getLongValue("id");
        assertEquals(cardId, table(out, "hom_aicertlog").getJSONObject(0).getLongValue("bizid"));
        // Candidate 2's bill has enrollstatus 3, one of the states the refusal lists.
        out = save(BILLS, "hom_canbankcard_i", "", "{'candidate': {'id': 2}, 'bankcardnum': '6222020200112233445'}");
        assertEquals("不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。", message(out));
        // The hyphen breaks the rule of 8 to 30 digits.
        out = save(BILLS, "hom_canbankcard_i", "", "{'candidate': {'id': 1}, 'bankcardnum': '6222-0202'}");
        assertEquals("银行卡号应为8至30位数字，请修改。", message(out));
        // Under import the onboarded candidate's card fails, and hcf_canbankcard stays empty.
        out = save(BILLS, "hom_canbankcard_i", "'fromOperation': 'import'", "{'candidate': {'id': 2}, 'bankcardnum': '6222020200112233445'}");
        assertFalse(success(out));
        assertTrue(table(out, "hcf_canbankcard").isEmpty());
    }

    @Test
    void familyMemberAndEmergencyContactSavedButNotTwice() {
        String family = "'hcf_canfamily': [{'id': 21, 'candidate': {'id': 1}, 'name': '李四', 'familymembship': {'id': 1020}, 'mobilephone': '138'}]";
        // The stored member has relationship 1020. The same name and phone with 1010 passes, so
        // relationship is part of the match.
        JSONObject out = save(family, "hom_canfamily_i", "", "{'candidate': {'id': 1}, 'name': '李四', 'familymembship': {'id': 1010}, 'mobilephone': '138'}");
        assertTrue(success(out));
        out = save(family, "hom_canfamily_i", "", "{'candidate': {'id': 1}, 'name': '李四', 'familymembship': {'id': 1020}, 'mobilephone': '138'}");
        assertEquals("该家庭成员数据已存在，请勿重复添加。", message(out));
        String contact = "'hcf_cancontact': [{'id': 31, 'candidate': {'id': 1}, 'emrgname': '王五', 'emergcontactype': {'id': 1020}, 'emrgphone': '139'}]";
        // Resaving record 31 under its own id is not counted as a repeat.
        out = save(contact, "hom_cancontact_i", "", "{'id': 31, 'candidate': {'id': 1}, 'emrgname': '王五', 'emergcontactype': {'id': 1020}, 'emrgphone': '139'}");
        assertTrue(success(out));
        out = save(contact, "hom_cancontact_i", "", "{'candidate': {'id': 1}, 'emrgname': '王五', 'emergcontactype': {'id': 1020}, 'emrgphone': '139'}");
        assertEquals("该紧急联系人数据已存在，请勿重复添加。", message(out));
        // Adding BILLS makes candidate 2 onboarded, which is refused even with only a name given.
        out = save(contact + "," + BILLS, "hom_cancontact_i", "", "{'candidate': {'id': 2}, 'emrgname': '王五'}");
        assertEquals("不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。", message(out));
    }

    /**
     * Candidate 1's major certificate of type 1020. The trailing comma lets BILLS follow.
     */
    private static final String PASSPORT_MAJOR = "'hcf_cancre': [{'id': 41, 'candidate': {'id': 1}, 'credentialstype': {'id': 1020},"
            + " 'number': 'E12345678', 'ismajor': true}],";

    @Test
    void majorIdCardSetsTheCandidatesBirthAndGenderDemotesTheOtherAndGoesToTheBill() {
        // Digits 7 to 14 give birth date 19900307, and the 17th digit 3 is odd. So the candidate
        // gets birthday 1990-03-07, lunar birthday 1990-02-11 and gender 1010. The passport loses
        // ismajor, and the bill takes type 1010 with this number.
        JSONObject out = save(PASSPORT_MAJOR + BILLS, "hom_cancre_i", "'aiCertResult': 'ocr'",
                "{'candidate': {'id': 1}, " + ID_CARD + ", 'number': '110105199003071239', 'ismajor': true}");
        assertTrue(success(out));
        JSONArray certificates = table(out, "hcf_cancre");
        assertFalse(certificates.getJSONObject(0).getBooleanValue("ismajor"));
        assertTrue(certificates.getJSONObject(1).getBooleanValue("ismajor"));
        JSONObject candidate = table(out, "hcf_candidate").getJSONObject(0);
        assertEquals("1990-03-07", candidate.getString("birthday"));
        assertEquals("1990-02-11", candidate.getString("lunarcalendarbirthday"));
        assertEquals(1010L, candidate.getJSONObject("gender").getLongValue("id"));
        assertEquals(1010L, candidate.getJSONObject("nationality").getLongValue("id"));
        JSONObject bill = table(out, "hom_onbrdinfo").getJSONObject(0);
        assertEquals(1010L, bill.getJSONObject("certificatetype").getLongValue("id"));
        assertEquals("110105199003071239", bill.getString("certificatenumber"));
        assertEquals(certificates.getJSONObject(1).getLongValue("id"), table(out, "hom_aicertlog").getJSONObject(0).getLongValue("bizid"));
    }

    @Test
    void certificateRefusedForABadIdCardNumberASecondIdCardOrTheNumberOfAnotherProspectiveHire() {
        // Only the last digit differs from the valid 110105199003071239, which is enough to fail
        // the ID check.
        JSONObject out = save(BILLS, "hom_cancre_i", "", "{'candidate': {'id': 1}, " + ID_CARD + ", 'number': '110105199003071238'}");
        assertEquals("身份证号码校验未通过。", message(out));
        String idCard = "'hcf_cancre': [{'id': 41, 'candidate': {'id': 1}, 'credentialstype': {'id': 1010}, 'number': '110105199003071239'}],";
        // Record 41 is already candidate 1's ID card, so a second one of type 1010 is refused
        // whatever its number.
        out = save(idCard + BILLS, "hom_cancre_i", "", "{'candidate': {'id': 1}, " + ID_CARD + ", 'number': '440304198505120041'}");
        assertEquals("检测到已有“身份证”数据，请先删除已有证件再进行新增。", message(out));
        // Candidate 2 holds E1 of type 1020 and has a bill at enrollstatus 1, so the refusal names
        // C002.
        String prospective = "'hcf_cancre': [{'id': 42, 'candidate': {'id': 2}, 'credentialstype': {'id': 1020}, 'number': 'E1'}],"
                + "'hom_onbrdinfo': [{'id': 6, 'candidate': {'id': 2}, 'enrollstatus': '1'}]";
        out = save(prospective, "hom_cancre_i", "", "{'candidate': {'id': 1}, 'credentialstype': {'id': 1020}, 'number': 'E1'}");
        assertEquals("“证件号码”与已有拟入职人员C002数据重复，请检查。", message(out));
        // an onboarded holder of the number is no prospective hire
        out = save(prospective.replace("'1'}", "'3'}"), "hom_cancre_i", "", "{'candidate': {'id': 1}, 'credentialstype': {'id': 1020}, 'number': 'E1'}");
        assertTrue(success(out));
    }

    @Test
    void aNonMajorCertificateReachesTheBillOnlyWhenItIsTheCandidatesOnlyOne() {
        // The 17th digit 4 is even, and gender comes out 1020.
        String female = "{'candidate': {'id': 1}, " + ID_CARD + ", 'number': '440304198505120041'}";
        // Beside the major passport, this non-major card leaves the bill's number unset, though it
        // still sets the candidate's gender.
        JSONObject out = save(PASSPORT_MAJOR + BILLS, "hom_cancre_i", "", female);
        assertTrue(success(out));
        assertTrue(table(out, "hcf_cancre").getJSONObject(0).getBooleanValue("ismajor"));
        assertNull(table(out, "hom_onbrdinfo").getJSONObject(0).getString("certificatenumber"));
        assertEquals(1020L, table(out, "hcf_candidate").getJSONObject(0).getJSONObject("gender").getLongValue("id"));
        // With no other certificate, the same card reaches the bill.
        out = save(BILLS, "hom_cancre_i", "", female);
        assertEquals("440304198505120041", table(out, "hom_onbrdinfo").getJSONObject(0).getString("certificatenumber"));
        // Editing the major passport 41 to E7 carries the new number to the bill.
        out = save(PASSPORT_MAJOR + BILLS, "hom_cancre_i", "", "{'id': 41, 'candidate': {'id': 1}, 'credentialstype': {'id': 1020}, 'number': 'E7'}");
        assertEquals("E7", table(out, "hom_onbrdinfo").getJSONObject(0).getString("certificatenumber"));
    }

    @Test
    void deletedCertificateHandsTheBillToTheRemainingOneButTheMajorAndTheLastStay() {
        // Record 41 (type 1020, E1) is what the bill shows, and record 42 (type 1030, G2) is
        // major.
        String certificates = "'hcf_cancre': [{'id': 41, 'candidate': {'id': 1}, 'credentialstype': {'id': 1020}, 'number': 'E1'},"
                + " {'id': 42, 'candidate': {'id': 1}, 'credentialstype': {'id': 1030}, 'number': 'G2', 'ismajor': true}],"
                + " 'hom_onbrdinfo': [{'id': 5, 'candidate': {'id': 1}, 'certificatetype': {'id': 1020}, 'certificatenumber': 'E1'}]";
        // Deleting 41 moves the bill to the remaining certificate, G2 of type 1030.
        JSONObject out = run("{'store': {" + certificates + "}, 'entity': 'hom_cancre_i', 'operation': 'delete', 'ids': [41]}");
        assertTrue(success(out));
        assertEquals(1, table(out, "hcf_cancre").size());
        JSONObject bill = table(out, "hom_onbrdinfo").getJSONObject(0);
        assertEquals("G2", bill.getString("certificatenumber"));
        assertEquals(1030L, bill.getJSONObject("certificatetype").getLongValue("id"));
        out = run("{'store': {" + certificates + "}, 'entity': 'hom_cancre_i', 'operation': 'delete', 'ids': [42]}");
        assertEquals("主证件无法删除。", message(out));
        // Moving record 42 to candidate 2 leaves 41 as candidate 1's only certificate, so it
        // cannot be deleted.
        out = run("{'store': {" + certificates.replace("{'id': 1}, 'credentialstype': {'id': 1030}", "{'id': 2}, 'credentialstype': {'id': 1030}")
                + "}, 'entity': 'hom_cancre_i', 'operation': 'delete', 'ids': [41]}");
        assertEquals("删除失败，证件为必填项。", message(out));
    }

    /**
     * Certificates 61 and 62 belong to languages 71 and 72, and 63 is numbered 1420_S with
     * language 79. Candidate 1 already pairs language 71 with certificate 61.
     */
    private static final String LANGUAGE = "'hbss_languagecert': [{'id': 61, 'number': 'CET6', 'languagetype': {'id': 71}},"
            + " {'id': 62, 'number': 'JLPT', 'languagetype': {'id': 72}}, {'id': 63, 'number': '1420_S', 'languagetype': {'id': 79}}],"
            + " 'hcf_canlgability': [{'id': 51, 'candidate': {'id': 1}, 'language': {'id': 71}, 'languagecert': {'id': 61}}]";

    @Test
    void languageSkillSavedButNotTwiceAndAnImportChecksIssueDateAndCertificateLanguage() {
        JSONObject out = save(LANGUAGE, "hom_canlgability_i", "", "{'candidate': {'id': 1}, 'language': {'id': 72}, 'languagecert': {'id': 62}}");
        assertTrue(success(out));
        assertEquals(2, table(out, "hcf_canlgability").size());
        out = save(LANGUAGE, "hom_canlgability_i", "", "{'candidate': {'id': 1}, 'language': {'id': 71}, 'languagecert': {'id': 61}}");
        assertEquals("该语言证书已存在，请勿重复添加。", message(out));
        String imported = "'fromOperation': 'import'";
        out = save(LANGUAGE, "hom_canlgability_i", imported, "{'candidate': {'id': 1}, 'certissuedate': '2999-01-01'}");
        assertEquals("证件签发日期不能晚于当前日期。", message(out));
        // Certificate 62 is of language 72, so pairing it with 71 fails the import check.
        out = save(LANGUAGE, "hom_canlgability_i", imported, "{'candidate': {'id': 1}, 'language': {'id': 71}, 'languagecert': {'id': 62}}");
        assertEquals("语言种类与语言证书不匹配。", message(out));
        // Certificate 63 with language 71 draws no message despite its languagetype 79. The import
        // still stores no row, so only record 51 remains.
        out = save(LANGUAGE, "hom_canlgability_i", imported, "{'candidate': {'id': 1}, 'language': {'id': 71}, 'languagecert': {'id': 63}}");
        assertNull(message(out));
        assertEquals(1, table(out, "hcf_canlgability").size());
    }

    @Test
    void patentTermMayNotStartAfterItEnds() {
        String patents = "{'candidate': {'id': 1}, 'ptstartdate': '2020-01-01', 'ptendingdate': '2020-01-01'}, {'candidate': {'id': 1}}";
        assertTrue(success(save("", "hom_canrsmpatinv_i", "", patents)));
        // The third entity breaks the rule, and row 2 is its zero-based position. The dateless
        // second entity passes.
        JSONObject out = save("", "hom_canrsmpatinv_i", "", patents + ", {'ptstartdate': '2020-01-02', 'ptendingdate': '2020-01-01'}");
        assertEquals("专利期限开始日期应早于或等于专利期限结束日期。", message(out));
        assertEquals(2, out.getJSONObject("result").getJSONArray("messages").getJSONObject(0).getIntValue("row"));
    }

    private static final String EDUCATION = "'hcf_caneduexp': [{'id': 81, 'candidate': {'id': 1}, 'admissiondate': '2008-09-01',"
            + " 'gradutiondate': '2012-07-01', 'graduateschool': {'id': 91}, 'major': '计算机'}]," + BILLS;

    @Test
    void educationSavedUnlessItEndsBeforeItStartsRepeatsOrTheBillIsOnboarded() {
        // Bill 5 of candidate 1 is at enrollstatus 2, so onbrdid 5 lets the save through.
        String next = "{'candidate': {'id': 1}, 'admissiondate': '2012-09-01', 'gradutiondate': '2015-07-01', 'graduateschool': {'id': 91}, 'major': '计算机'}";
        JSONObject out = save(EDUCATION, "hom_caneduexp_i", "'onbrdid': '5'", next);
        assertTrue(success(out));
        assertEquals(2, table(out, "hcf_caneduexp").size());
        // Equal dates are refused here, unlike previous work.
        out = save(EDUCATION, "hom_caneduexp_i", "", next.replace("2012-09-01", "2015-07-01"));
        assertEquals("开始日期必须要早于结束日期。", message(out));
        // Dates, school 91 and major all match record 81.
        out = save(EDUCATION, "hom_caneduexp_i", "", next.replace("2012-09-01", "2008-09-01").replace("2015-07-01", "2012-07-01"));
        assertEquals("该条教育经历信息已存在，请勿重复添加。", message(out));
        out = save(EDUCATION, "hom_caneduexp_i", "'onbrdid': '6'", next);
        assertEquals("不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。", message(out));
    }

    @Test
    void importedEducationNeedsOneHighestDegreeAndTheOtherSchoolsName() {
        String degree = "{'candidate': {'id': 1}, 'graduateschool': {'id': 91}, 'ishighestdegree': true}";
        // Two rows claim the highest degree. Candidate 2's row uses school 1099 with schoolrecord
        // filled. Two messages come back, the uniqueness refusal first.
        JSONObject out = save(EDUCATION, "hom_caneduexp_i", "'fromOperation': 'import'",
                degree + ", " + degree.replace("91", "1099") + ", {'candidate': {'id': 2}, 'graduateschool': {'id': 1099}, 'schoolrecord': '某校'}");
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        assertEquals("最高学历数据必须唯一。", messages.getJSONObject(0).getString("message"));
        assertEquals(2, messages.size());
        // School 1099 without schoolrecord draws the other-school refusal.
        out = save(EDUCATION, "hom_caneduexp_i", "'fromOperation': 'import'", degree.replace("91", "1099"));
        assertEquals("当院校名称为其他院校时，其他院校列不能为空。", message(out));
    }
}
