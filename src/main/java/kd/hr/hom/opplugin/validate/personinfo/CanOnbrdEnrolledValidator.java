/*
 * Blocks operations on candidate personal-info records once
 * IOnbrdBillDomainService.isEnrolledByCandidateId reports the candidate as enrolled. Imports,
 * marked by the fromOperation option variable, bypass the check. Entities whose type has no
 * candidate property are only logged and let through.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

/**
 * 应聘者个人信息保存
 * 不允许对【入职状态】为【已入职】【入职终止】人员的个人信息进行添加、编辑、删除等操作。
 *
 */
public class CanOnbrdEnrolledValidator extends HRDataBaseValidator {
    private static final Log LOG = LogFactory.getLog(CanOnbrdEnrolledValidator.class);

    public CanOnbrdEnrolledValidator() {
    }

    @Override
    public void validate() {
        super.validate();
        String fromOperation = this.getOption().getVariableValue("fromOperation","");
        // 导入除外
        if (HRStringUtils.equals(fromOperation, "import")) {
            return;
        }
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity entity:dataEntities) {
            DynamicObject dataDy = entity.getDataEntity();
            // Checking the entity type's properties first avoids reading candidate.id from record
            // types that lack it. Such records are logged and allowed.
            boolean contains = dataDy.getDataEntityType().getProperties().containsKey("candidate");
            if (contains){
                long candidateId = dataDy.getLong("candidate.id");
                boolean isEnroll = IOnbrdBillDomainService.getInstance().isEnrolledByCandidateId(candidateId);
                if (isEnroll) {
                    // Each enrolled entity gets its own fatal error, which stops the operation for
                    // that record.
                    this.addFatalErrorMessage(entity, ResManager.loadKDString("不能对入职状态为“已入职”“入职终止”的数据进行操作，请检查。","CanOnbrdEnrolledValidator_0", "hr-hom-opplugin", new Object[0]));
                }
            }else {
                LOG.info("DataEntity not containsKey onbrdid , entity:{}",entity.getDataEntity().getDynamicObjectType().getName());
            }
        }
    }
}
