/*
 * Finds pre-onboarding bills (hom_preonbrdbasebill) that are still in transit, meaning their
 * billstatus is neither audit-pass nor audit-no-pass, and that clash with the data passed in.
 * batchValidField runs one query per field, matches the distinct non-blank entry values and unions
 * the hits. validatePreOnbrd loads all in-transit bills once and scans their entries in memory for
 * each onboarding bill, matching both the certificate type and the certificate number. Both
 * methods use the same status filter from inTransitFilter.
 */
package kd.hr.hom.business.domain.service.impl.preonbrd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.preonbrd.IPreOnBrdService;
import kd.hr.hom.common.enums.BillStatusEnum;

/**
 * 预入职领域服务实现
 */
public class PreOnBrdService implements IPreOnBrdService {

    /**
     * 只比对在途（未审批通过、未审批不通过）的预入职申请
     */
    @Override
    public Set<DynamicObject> batchValidField(List<DynamicObject> entries, List<String> fieldNames) {
        Set<DynamicObject> result = new HashSet<>();
        for (String fieldName : fieldNames) {
            // Blank values are dropped, so a field that is empty on the entries never takes part
            // in the in filter.
            Set<String> values = entries.stream().map(entry -> entry.getString(fieldName))
                    .filter(HRStringUtils::isNotBlank).collect(Collectors.toSet());
            // No query runs for a field whose entries are all blank. With empty entries or
            // fieldNames the result is an empty set.
            if (!values.isEmpty()) {
                // The field is matched on the bill's entry rows, e.g. "phone" becomes
                // "entryentity.phone in (...)", and is combined with the in-transit status filter.
                QFilter[] filters = {new QFilter("entryentity." + fieldName, "in", values), inTransitFilter()};
                // Hits from each field's query are added to one result set.
                result.addAll(Arrays.asList(HomCommonRepository.queryDynamicObjects("hom_preonbrdbasebill", "", filters)));
            }
        }
        return result;
    }

    @Override
    public Table<Integer, String, DynamicObject> validatePreOnbrd(DynamicObject[] onbrdBills) {
        Table<Integer, String, DynamicObject> result = HashBasedTable.create();
        // All in-transit bills and their entries are loaded once, so the loop below matches in
        // memory instead of querying per onboarding bill.
        DynamicObject[] preBills = new HRBaseServiceHelper("hom_preonbrdbasebill").query("billno,entryentity",
            new QFilter[] {inTransitFilter()});
        for (int i = 0; i < onbrdBills.length; i++) {
            DynamicObject bill = onbrdBills[i];
            String number = bill.getString("certificatenumber");
            // A bill without a certificate number is never matched and gets no row in the table.
            if (HRStringUtils.isEmpty(number)) {
                continue;
            }
            for (DynamicObject preBill : preBills) {
                // A pre bill counts as the same person when any of its entry rows has an equal
                // certificate number and the same certificate type id.
                boolean samePerson = preBill.getDynamicObjectCollection("entryentity").stream()
                    .anyMatch(row -> number.equals(row.getString("certificatenumber"))
                        && row.getLong("certificatetype.id") == bill.getLong("certificatetype.id"));
                if (samePerson) {
                    // A fresh empty onboarding info object is used only to carry the matching
                    // pre-onboarding bill.
                    DynamicObject hit = new HRBaseServiceHelper("hom_onbrdinfo").generateEmptyDynamicObject();
                    hit.set("prebatchonbrd", preBill);
                    // The row key is 1-based, e.g. the third bill (i = 2) is row 3, and the column
                    // is the certificate number. The break keeps only the first matching pre bill.
                    result.put(i + 1, number, hit);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 在途：未审批通过、未审批不通过的预入职申请
     */
    private static QFilter inTransitFilter() {
        return new QFilter("billstatus", "not in",
            new String[] {BillStatusEnum.AUDIT_PASS.getCode(), BillStatusEnum.AUDIT_NO_PASS.getCode()});
    }
}
