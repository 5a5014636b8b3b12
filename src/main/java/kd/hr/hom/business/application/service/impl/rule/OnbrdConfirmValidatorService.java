/*
 * Supplies the checks run before onboarding is confirmed. The required-field map gives field keys
 * with their display names, and emptyFiledCheck joins the names of the empty ones into one
 * message. Permission for future-effect confirmation is read per organization from configuration.
 * batchCheckIfInvalid reports any position, job or administrative organization that expires before
 * the entry date. reCheck reloads each bill's status and builds result maps with the same keys as
 * the confirm service's newResultMap, marking each one passed or failed.
 */
package kd.hr.hom.business.application.service.impl.rule;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.impl.onbrd.OnbrdConfirmAppService;
import kd.hr.hom.business.application.service.rule.IOnbrdConfirmValidatorService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.common.IHomConfigService;
import kd.hr.hom.common.enums.SynchStatusEnum;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 确认入职校验服务实现
 */
public class OnbrdConfirmValidatorService implements IOnbrdConfirmValidatorService {

    @Override
    public Map<String, String> getRequiredFieldNameMap(DynamicObject onbrdBill) {
        // LinkedHashMap keeps the order in which the fields are put; the map is the same whatever
        // bill is passed.
        Map<String, String> fields = new LinkedHashMap<>(8);
        fields.put("ba_em_name", ResManager.loadKDString("姓名", "OnbrdConfirmValidatorService_0", "hr-hom-business"));
        fields.put("ba_em_empnumber", ResManager.loadKDString("工号", "OnbrdConfirmValidatorService_1", "hr-hom-business"));
        fields.put("certificatetype", ResManager.loadKDString("证件类型", "OnbrdConfirmValidatorService_2", "hr-hom-business"));
        fields.put("certificatenumber", ResManager.loadKDString("证件号码", "OnbrdConfirmValidatorService_3", "hr-hom-business"));
        fields.put("b_effectivedate", ResManager.loadKDString("入职日期", "OnbrdConfirmValidatorService_4", "hr-hom-business"));
        fields.put("ba_po_adminorg", ResManager.loadKDString("行政组织", "OnbrdConfirmValidatorService_5", "hr-hom-business"));
        return fields;
    }

    @Override
    public String emptyFiledCheck(List<String> emptyFieldNames, String operateKey, boolean isImport, DynamicObject onbrdBill) {
        // Joining with ”、“ puts each name in its own quotes inside the template's outer quotes: an
        // empty name and number give “姓名”、“工号”.
        return ResManager.loadKDString("“{0}”为空，不能执行“确认入职”操作。", "OnbrdConfirmValidatorService_6",
            "hr-hom-business", new Object[] {String.join("”、“", emptyFieldNames)});
    }

    /**
     * 配置参数 futureeffectconfirm.组织id 为 true 的组织可以确认未来生效日期的入职
     */
    @Override
    public Map<Long, Boolean> getFutureEffectConfigMap(DynamicObject[] onbrdBills) {
        IHomConfigService configService = ServiceFactory.getService(IHomConfigService.class);
        Map<Long, Boolean> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            // Keyed by organization, so bills of the same organization share one entry.
            long orgId = bill.getLong("org.id");
            // parseBoolean gives true only for the text true, in any case; a missing key falls
            // back to false.
            result.put(orgId, Boolean.parseBoolean(configService.getConfVal("futureeffectconfirm." + orgId, "false")));
        }
        return result;
    }

    /**
     * 岗位、职位、行政组织的失效日期（bsled）早于入职日期时失效
     */
    @Override
    public Map<Long, String> batchCheckIfInvalid(DynamicObject[] onbrdBills) {
        Map<Long, String> result = new HashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            Date effectDate = bill.getDate("b_effectivedate");
            // Collects every invalid item of one bill into one text, such as 岗位“A”、行政组织“B”. Bills
            // with no invalid item are left out of the result.
            StringBuilder invalid = new StringBuilder();
            appendIfInvalid(invalid, bill.getDynamicObject("ba_po_position"), effectDate,
                ResManager.loadKDString("岗位", "OnbrdConfirmValidatorService_7", "hr-hom-business"));
            appendIfInvalid(invalid, bill.getDynamicObject("ba_po_job"), effectDate,
                ResManager.loadKDString("职位", "OnbrdConfirmValidatorService_8", "hr-hom-business"));
            appendIfInvalid(invalid, bill.getDynamicObject("ba_po_adminorg"), effectDate,
                ResManager.loadKDString("行政组织", "OnbrdConfirmValidatorService_5", "hr-hom-business"));
            if (invalid.length() > 0) {
                result.put(bill.getLong("id"), invalid.toString());
            }
        }
        return result;
    }

    private void appendIfInvalid(StringBuilder invalid, DynamicObject baseData, Date effectDate, String itemName) {
        // Null base data or a missing date counts as valid. The expiry must be strictly before the
        // entry date, so expiring on the entry day itself is still valid.
        Date bsled = baseData == null ? null : baseData.getDate("bsled");
        if (bsled != null && effectDate != null && bsled.before(effectDate)) {
            // The separator is added only before the second and later items.
            invalid.append(invalid.length() > 0 ? "、" : "").append(itemName).append("“")
                .append(baseData.getString("name")).append("”");
        }
    }

    /**
     * 按库中的入职状态、同步状态和工号重新校验
     */
    @Override
    public Map<Long, Map<String, Object>> reCheck(DynamicObject[] onbrdBills, String operateKey) {
        // LinkedHashMap keeps the input order of the bills.
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>(onbrdBills.length);
        for (DynamicObject bill : onbrdBills) {
            Map<String, Object> resultMap = OnbrdConfirmAppService.newResultMap(bill);
            // Status is read from the database, not from the passed bill, so a bill confirmed or
            // broken up by someone else since it was loaded fails here.
            DynamicObject dbBill = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdinfo", "enrollstatus,synchstatus",
                bill.getLong("id"));
            String failReason = null;
            // The refresh message is given for a missing bill, any enroll status other than
            // waiting, or any synch status other than waiting, a failed synch included. Only after
            // that is the employee number checked, on the passed bill.
            if (dbBill == null || !OnbrdStatusEnum.WAIT_ONBRD.getValue().equals(dbBill.getString("enrollstatus"))
                || !SynchStatusEnum.SYNCH_WAIT.getValue().equals(dbBill.getString("synchstatus"))) {
                failReason = ResManager.loadKDString("入职单已确认入职或已终止入职，请刷新页面。", "OnbrdConfirmValidatorService_9",
                    "hr-hom-business");
            } else if (HRStringUtils.isEmpty(bill.getString("ba_em_empnumber"))) {
                failReason = ResManager.loadKDString("工号为空，不能确认入职。", "OnbrdConfirmValidatorService_10",
                    "hr-hom-business");
            }
            // isSuccess is always set, failReason only on failure. If such a map is in its result
            // list, doSomethinsForOnboarding skips the bill when isSuccess is FALSE.
            resultMap.put("isSuccess", failReason == null);
            if (failReason != null) {
                resultMap.put("failReason", failReason);
            }
            result.put(bill.getLong("id"), resultMap);
        }
        return result;
    }
}
