/*
 * Submit operation shared by the collection-management and approve/reject entities. In the
 * transaction, it sets the first record to approving on hom_collectapprovereject and to finished
 * otherwise. It then computes submit progress from the record's collection config history, syncs
 * the collected HCF data to the onboarding bill and writes the record to hom_collect. After the
 * transaction, and only on the non-approve entity, it consents the bill's information-collection
 * task.
 */
package kd.hr.hom.opplugin.collect.approve;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.config.CollectConfigRepository;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.activity.IActivityDomainService;
import kd.hr.hom.business.domain.service.collect.ICollectService;
import kd.hr.hom.business.domain.service.hcf.IHcfDataDomainService;
import kd.hr.hom.common.entity.InfoGroupConfigEntity;
import kd.hr.hom.opplugin.validate.approve.SubmitValidator;
import kd.sdk.hr.hom.common.enums.ActivityNumberEnum;
import kd.sdk.hr.hom.common.enums.CollectApproveStatusEnum;
import kd.sdk.hr.hom.common.enums.CollectManageStatusEnum;

/**
 * @description: 企业招聘-入职收集管理-提交
 **/
public final class SubmitOp extends HRDataBaseOp {

    private final static Log LOG = LogFactory.getLog(SubmitOp.class);

    /**
     * Besides the approve fields, this hook reads the config history and writes status and
     * progress, so collectstatus, collectconfighis and submitpro must be loaded.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        args.getFieldKeys().add("templateresult");
        args.getFieldKeys().add("onboard");
        args.getFieldKeys().add("sendtext");
        args.getFieldKeys().add("approvestatus");
        args.getFieldKeys().add("collectstatus");
        args.getFieldKeys().add("collectconfighis");
        args.getFieldKeys().add("submitpro");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new SubmitValidator());
    }

    /**
     * 操作事务插件逻辑的响应事件
     * @param args args
     */
    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities=args.getDataEntities();
        DynamicObject dataEntity= dataEntities[0];
        String entityId= dataEntity.getDataEntityType().getName();
        long onbrdId=dataEntity.getLong("onboard.id");
        // The entity name picks the branch. The after-transaction hook repeats the same check, so
        // both hooks agree on which path ran.
        boolean isApprove = "hom_collectapprovereject".equals(entityId);
        LOG.info("###SubmitOp.beginOperationTransaction, approvePassCollectLog,isApprove：{}",isApprove);
        if (isApprove) {
            dataEntity.set("approvestatus", CollectApproveStatusEnum.APPROVING.getStatus());
        }else {
            dataEntity.set("collectstatus", CollectManageStatusEnum.FINISH.getStatus());
        }
        // 提交进度统计和完成状态
        long collectConfigHisId = dataEntity.getLong("collectconfighis.id");
        // The config history row becomes an InfoGroupConfigEntity. getSubmitPro uses it with the
        // onboarding id to build the progress value stored in submitpro.
        DynamicObject collectConfigHis = CollectConfigRepository.queryCollectConfigHisById("", collectConfigHisId);
        InfoGroupConfigEntity infoGroupConfigEntity = ServiceFactory.getService(ICollectService.class).transferDynToEntity(collectConfigHis);
        String submitPro = ServiceFactory.getService(ICollectService.class).getSubmitPro(infoGroupConfigEntity, onbrdId);
        dataEntity.set("submitpro", submitPro);
        //触发HCF数据收集完成
        final IHcfDataDomainService hcfDataDomainService = IHcfDataDomainService.getInstance();
        // The HCF sync runs before the record is saved, within the same transaction hook.
        hcfDataDomainService.syncDataFormHcfToHom(onbrdId);
        // One update writes both the status chosen above and submitpro.
        HomCommonRepository.updateDynamicObject("hom_collect", dataEntity);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        final DynamicObject[] dataEntities=args.getDataEntities();
        DynamicObject dataEntity= dataEntities[0];
        String entityId= dataEntity.getDataEntityType().getName();
        boolean isApprove = "hom_collectapprovereject".equals(entityId);
        // On the approve entity the record only moves to approving, so no task is consented here.
        if (!isApprove) {
            long onbrdId = dataEntity.getLong("onboard.id");
            LOG.info("###SubmitOp.beginOperationTransaction, batchConsentTask,id：{}", onbrdId);
            // The result is only logged, so a failed consent raises no error from this hook.
            OperationResult operationResult = IActivityDomainService.getInstance().batchConsentTask(Collections.singletonList(onbrdId), ActivityNumberEnum.INFOCOLLECTION);
            LOG.info("###SubmitOp.beginOperationTransaction, batchConsentTask result:{}", operationResult.isSuccess());
        }
    }
}
