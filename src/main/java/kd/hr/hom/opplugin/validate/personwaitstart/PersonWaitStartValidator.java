/*
 * Runs the base data checks first. For saves from an import only, it then adds a fatal error to
 * every record whose candidate id is in the list of candidate ids that IOnbrdImportCacheService
 * reports for the current import.
 */
package kd.hr.hom.opplugin.validate.personwaitstart;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.rule.IOnbrdImportCacheService;

/**
 * 待入职人员信息操作校验校验器
 */
public class PersonWaitStartValidator extends HRDataBaseValidator {
    private static final Log LOG = LogFactory.getLog(PersonWaitStartValidator.class);

    @Override
    public void validate() {
        // The inherited checks run for every source, before any of the import-only logic.
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // A missing option yields "", so only the exact value "true" counts as an import.
        String importDataSource = getOption().getVariableValue("importtag_of_datasource", "");
        if (!HRStringUtils.equals("true", importDataSource)) {
            // 不是来自于导入的数据源，不处理
            return;
        }
        // When the cache returns no ids, there is nothing to mark and the loop is skipped.
        List<Long> errorCandidateIds = IOnbrdImportCacheService.getInstance().getCurrentNewCandidateIds();
        if (CollectionUtils.isEmpty(errorCandidateIds)) {
            return;
        }
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject onbrdBillInfo = entity.getDataEntity();
            Long candidateId = onbrdBillInfo.getLong("candidate.id");
            // contains compares the boxed candidate id with the cached ids by value.
            if (errorCandidateIds.contains(candidateId)) {
                // 往上传递了入职验证失败的候选人ID集合，进行对应异常处理
                addFatalErrorMessage(entity, ResManager.loadKDString("入职相关数据校验失败。", "PersonWaitStartValidator_0",
                        "hr-hom-opplugin", new Object[0]));
            }
        }

    }
}
