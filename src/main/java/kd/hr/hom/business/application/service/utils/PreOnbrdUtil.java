/*
 * Validates onboarding rows before entry. It verifies phones in a batch through the i18n service,
 * checks each row's phone, email and certificate number formats, and builds row-numbered
 * required-field messages. It can also fill a missing job scheme from the job. telephoneVerify
 * produces the validity flag that checkFormat takes for the phone.
 */
package kd.hr.hom.business.application.service.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.i18n.api.model.TelephoneVerifyResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;
import kd.hr.hom.common.util.HOMObjectUtils;

/**
 * 预入职工具：入职信息的格式、必录校验
 */
public final class PreOnbrdUtil {

    private static final PreOnbrdUtil INSTANCE = new PreOnbrdUtil();

    private PreOnbrdUtil() {
    }

    public static PreOnbrdUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 校验手机号码是否有效
     *
     * @param phones 手机号码
     * @return 手机号码 -> 是否有效
     */
    public Map<String, Boolean> telephoneVerify(List<String> phones) {
        Map<String, Boolean> result = new HashMap<>(phones.size());
        ArrayList<String> telephones = new ArrayList<>();
        // Empty or null numbers are not sent, so they get no entry in the returned map. A repeated
        // number ends up as one map entry.
        phones.stream().filter(HRStringUtils::isNotEmpty).forEach(telephones::add);
        // Results are keyed by the telephone string the service returns. A number the service
        // leaves out is absent from the map, and checkFormat then treats it as invalid.
        for (TelephoneVerifyResult verifyResult : I18nServiceHelper.batchVerifyTelephoneNumber(telephones)) {
            result.put(verifyResult.getTelephone(), verifyResult.isVerifySuccess());
        }
        return result;
    }

    /**
     * 校验一行入职信息的联系电话、个人邮箱、身份证号码的格式
     *
     * @param row 入职信息
     * @param phoneValid 联系电话是否有效
     * @return 格式错误信息，没有时为空串
     */
    public String checkFormat(DynamicObject row, Boolean phoneValid) {
        StringBuilder errMsg = new StringBuilder();
        // Only a filled phone is checked. A null phoneValid counts as invalid, so a number missing
        // from telephoneVerify's map is reported.
        if (HRStringUtils.isNotEmpty(row.getString("phone")) && !Boolean.TRUE.equals(phoneValid)) {
            errMsg.append(ResManager.loadKDString("“联系电话”格式不正确，请修改。", "PreOnbrdUtil_0", "hr-hom-business"));
        }
        String email = row.getString("peremail");
        if (HRStringUtils.isNotEmpty(email) && !StringUtils.isEmail(email)) {
            errMsg.append(ResManager.loadKDString("“个人邮箱”格式不正确，请修改。", "PreOnbrdUtil_1", "hr-hom-business"));
        }
        String certificateNumber = row.getString("certificatenumber");
        // The certificate type object is passed as stored on the row and may be null. A new
        // CertificatePageServiceImpl is created on each call.
        if (HRStringUtils.isNotEmpty(certificateNumber)
                && !new CertificatePageServiceImpl().validateCreNumber(row.getDynamicObject("certificatetype"), certificateNumber)) {
            errMsg.append(ResManager.loadKDString("“证件号码”格式不正确，请修改。", "PreOnbrdUtil_2", "hr-hom-business"));
        }
        return errMsg.toString();
    }

    /**
     * 必录字段校验：姓名、证件类型、证件号码、联系电话、行政组织、生效日期
     *
     * @param rows 入职信息
     * @return 未录入的字段，没有时为空串
     */
    public String getMustInputErrorMessage(List<DynamicObject> rows) {
        // LinkedHashMap keeps this insertion order, so the field names appear in the message in
        // this order.
        Map<String, String> mustInputFields = new LinkedHashMap<>();
        mustInputFields.put("ba_em_name", ResManager.loadKDString("姓名", "PreOnbrdUtil_3", "hr-hom-business"));
        mustInputFields.put("certificatetype", ResManager.loadKDString("证件类型", "PreOnbrdUtil_4", "hr-hom-business"));
        mustInputFields.put("certificatenumber", ResManager.loadKDString("证件号码", "PreOnbrdUtil_5", "hr-hom-business"));
        mustInputFields.put("phone", ResManager.loadKDString("联系电话", "PreOnbrdUtil_6", "hr-hom-business"));
        mustInputFields.put("ba_po_adminorg", ResManager.loadKDString("行政组织", "PreOnbrdUtil_7", "hr-hom-business"));
        mustInputFields.put("b_effectivedate", ResManager.loadKDString("生效日期", "PreOnbrdUtil_8", "hr-hom-business"));
        StringBuilder errMsg = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            Set<String> emptyFields = new LinkedHashSet<>();
            mustInputFields.forEach((field, name) -> {
                // Emptiness is judged by HOMObjectUtils.isEmpty on each field's raw value.
                if (HOMObjectUtils.isEmpty(row.get(field))) {
                    emptyFields.add(name);
                }
            });
            if (!emptyFields.isEmpty()) {
                // Row numbers are 1-based. For example, a second row missing name and phone gives
                // a single line for row 2 listing both names joined by 、, followed by a newline.
                errMsg.append(ResManager.loadKDString("第{0}行：请填写“{1}”。", "PreOnbrdUtil_9", "hr-hom-business",
                        i + 1, String.join("、", emptyFields))).append('\n');
            }
        }
        return errMsg.toString();
    }

    /**
     * 有职位而缺职位体系方案时为 true；引入时先取职位所属的职位体系方案补上
     */
    public boolean getImportJobscmIdsByJob(DynamicObject bill, boolean isImport) {
        // Returns true only when a job is set, the job scheme field is empty, and the job cannot
        // supply a scheme, either because this is not an import or because the job has none.
        DynamicObject job = bill.getDynamicObject("ba_po_job");
        // Having no job, or already having a scheme, is not an error.
        if (job == null || !HOMObjectUtils.isEmpty(bill.get("ajobscm"))) {
            return false;
        }
        // On import, the job's own scheme is written onto the bill as a side effect, and the check
        // passes.
        if (isImport && job.getDynamicObject("jobscm") != null) {
            bill.set("ajobscm", job.getDynamicObject("jobscm"));
            return false;
        }
        return true;
    }
}
