/*
 * Validates the selected ba_po_ctrworkplace on each record. It gathers the names of the selected
 * workplaces across the batch and queries hbss_workplace once for records with those names. It
 * then flags any record whose selected workplace id is missing from the results or whose
 * iscontractworkplace is false. The time taken is logged afterwards.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;

public class PersonWaitStartCtrWorkplaceValidator extends AbstractHRBizRuleBaseValidator {
    private static final Log LOG = LogFactory.getLog(PersonWaitStartCtrWorkplaceValidator.class);
    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // An empty batch has nothing to check and returns before the timing log.
        if(HRArrayUtils.isEmpty(getDataEntities())) {
            return;
        }
        // A set, so a workplace name shared by several records is put into the query only once.
        Set<String> locName = new HashSet<>(getDataEntities().length);
        for(ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
            DynamicObject contractLoc = onbrdBillFromExcel.getDynamicObject("ba_po_ctrworkplace");
            if(!HRObjectUtils.isEmpty(contractLoc)) {
                locName.add(contractLoc.getString("name"));
            }
        }
        checkConLoc(locName);
        LOG.info("###PersonWaitStartCtrWorkplaceValidator#validate#BizRuleValidate-cost:{} ms", System.currentTimeMillis() - startTime);
    }

    /**
     *   判断是否是协议工作地
     * @param locName  工作地名称
     */
    private void checkConLoc(Set<String> locName) {
        if(HRCollUtil.isEmpty(locName)) {
            return;
        }
        // One "in" query for the whole batch replaces a lookup per record.
        QFilter filter = new QFilter("name", "in", locName);
        DynamicObject[] contractLocs = new HRBaseServiceHelper("hbss_workplace").query("iscontractworkplace", new QFilter[]{filter});
        // Maps each returned workplace id to its iscontractworkplace flag; the check below matches
        // on the selected workplace's id.
        Map<Long, Boolean> contractLocMap = new HashMap<>(contractLocs.length);
        for(DynamicObject dy : contractLocs) {
            contractLocMap.put(dy.getLong("id"), dy.getBoolean("iscontractworkplace"));
        }
        for(ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject onbrdBillFromExcel = dataEntity.getDataEntity();
            DynamicObject conLoc = onbrdBillFromExcel.getDynamicObject("ba_po_ctrworkplace");
            if(!HRObjectUtils.isEmpty(conLoc)) {
                Long conLocId = conLoc.getLong("id");
                // The null check comes first, so an id absent from the map is reported rather than
                // unboxed. Example: the id is not among the returned rows, get returns null, and
                // the record gets the error.
                if (contractLocMap.get(conLocId) == null || !contractLocMap.get(conLocId)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("协议工作地错误;", "PersonWaitStartCtrWorkplaceValidator_0",
                            "hr-hom-opplugin", new Object[0]));
                }
            }
        }
    }
}
