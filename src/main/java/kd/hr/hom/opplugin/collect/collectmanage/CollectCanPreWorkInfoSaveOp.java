/*
 * Saves a candidate's previous-work record of the hom_canprework_c entity. Before saving, it loads
 * every field of that entity and runs a date check and a duplicate check. After the save
 * transaction ends, it passes the first saved entity and this operation's options to the AI
 * certificate log service.
 */
package kd.hr.hom.opplugin.collect.collectmanage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.ServiceFactory;
import kd.hr.hom.business.domain.service.collect.ICollectAiCertLogService;
import kd.hr.hom.opplugin.validate.collectmanage.CollectCanPreWorkInfoCheckDateValidator;
import kd.hr.hom.opplugin.validate.collectmanage.CollectCanPreWorkInfoDuplicateValidator;

public final class CollectCanPreWorkInfoSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_canprework_c");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        // Every field key in the hom_canprework_c metadata is appended, so the operation loads the
        // whole record rather than a listed subset. Keys already in the list stay, and because
        // this is a List a key that was already requested appears twice.
        fieldKeys.addAll(new ArrayList(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new CollectCanPreWorkInfoCheckDateValidator());
        addValidatorsEventArgs.addValidator(new CollectCanPreWorkInfoDuplicateValidator());
    }

    /**
     * 保存操作事务结束时，根据页面数据保存AI证书日志
     * @param e 操作事件参数
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        ICollectAiCertLogService collectAiCertLogService = ServiceFactory.getService(ICollectAiCertLogService.class);
        // Only the first data entity reaches the log service, even when the operation carries
        // several.
        collectAiCertLogService.saveAiCertLogFromPage(e.getDataEntities()[0], this.getOption());
    }
}
