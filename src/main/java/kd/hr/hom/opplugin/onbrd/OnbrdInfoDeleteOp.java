/*
 * Deletes onboarding bills together with candidate records that have no recruitment file.
 * beginOperationTransaction picks the candidates whose appfileid is 0. It removes their rows in
 * each entity listed in CANDIDATE_ATTACH_ENTITY, then their hcf_candidate rows, and finally the
 * bills themselves by primary key. The validator registered here runs before this step.
 */
package kd.hr.hom.opplugin.onbrd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.business.domain.service.impl.hcf.HcfDataDomainService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.constant.MultiEntityImportConstants;
import kd.hr.hom.opplugin.validate.OnbrdBillDeleteValidator;

/**
 * @Description 删除入职单及其关联的候选人数据
 *
 */
public final class OnbrdInfoDeleteOp extends HRDataBaseOp implements Serializable {
    private static final Log LOG = LogFactory.getLog(OnbrdInfoDeleteOp.class);

    private static final long serialVersionUID = -3260416921672107502L;

    public OnbrdInfoDeleteOp() {
        super();
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("id");
        fieldKeys.add("candidate");
        fieldKeys.add("ba_em_name");
        fieldKeys.add("enrollstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new OnbrdBillDeleteValidator()); /*判断是否允许删除*/
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] onbrdBills = args.getDataEntities();

        // 只删除未关联招聘档案（appfileid为0）的候选人
        Set<Long> candidateIds = Arrays.stream(onbrdBills).filter(onbrdBill -> {
            DynamicObject candidate = onbrdBill.getDynamicObject("candidate");
            // Bills without a candidate add no candidate id, but they are still deleted in the
            // final step.
            if (HRObjectUtils.isEmpty(candidate)) {
                return false;
            }
            return 0 == candidate.getLong("appfileid");
        }).map(onbrdBill -> onbrdBill.getLong("candidate.id")).collect(Collectors.toSet());
        LOG.info("candidateIds.size:" + candidateIds.size() + ", " + candidateIds);
        IHcfDataDomainService hcfDataDomainService = new HcfDataDomainService();
        // The set removes duplicates when several bills share a candidate; for example, two bills
        // pointing to candidate 100 yield one id. The list form is what deleteHcfAttachedData
        // takes.
        List<Long> candidateIdList = candidateIds.stream().collect(Collectors.toList());

        // Attached rows are removed before the candidates they belong to. When no candidate
        // qualifies, each call still runs with an empty list.
        for (String entityName : MultiEntityImportConstants.CANDIDATE_ATTACH_ENTITY) {
            LOG.info("entityName:" + entityName + ", before delete:" + candidateIdList.size());
            // The sizes logged before and after are both taken from the id list, which this loop
            // does not change, so the two numbers always match.
            hcfDataDomainService.deleteHcfAttachedData(entityName, candidateIdList);
            LOG.info("entityName:" + entityName + ", after delete:" + candidateIdList.size());
        }
        hcfDataDomainService.deleteByIds(candidateIds, "hcf_candidate");
        LOG.info("entityName:" + "hcf_candidate" + ", after delete:" + candidateIds.size());
        // Every bill is deleted, including those whose candidate was kept because its appfileid
        // was not 0.
        Set<Long> onbrdBillIds = Arrays.stream(onbrdBills).map(onbrdBill -> onbrdBill.getLong("id")).collect(Collectors.toSet());
        LOG.info("onbrdBillIds.size:" + onbrdBillIds.size() + ", " + onbrdBillIds);
        IOnbrdBillDomainService.getInstance().deleteByPkIds(onbrdBillIds);
    }

}
