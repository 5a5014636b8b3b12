/*
 * Rejects adding a language-skill row when the same candidate already has a row with the same
 * language and language certificate. The check is skipped for imports. validate reads both
 * references from each entity and calls validateSameLangue. That method queries hcf_canlgability
 * through IHomToHcfAppService for the candidate's rows that share both ids but have a different
 * row id.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;

/**
 * @description: 语言技能信息新增时校验同一语言种类的语言证书是否已存在
 */
public class LanguageSkillInfoDuplicateValidator extends HRDataBaseValidator {
    /**
     * These property keys are used for reading the entity, and the query filter repeats the same
     * names as literals.
     */
    private static final String LANGUAGE_CERT = "languagecert";
    private static final String LANGUAGE = "language";

    @Override
    public void validate() {
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        // This gating is the reverse of the date and type validators: here everything except
        // import is checked.
        if (HRStringUtils.equals(fromOperation, "import")) {
            return;
        }
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObject certificateDyo = dataEntity.getDynamicObject(LANGUAGE_CERT);
            DynamicObject languagetypeDyo = dataEntity.getDynamicObject(LANGUAGE);
            if (validateSameLangue(certificateDyo, languagetypeDyo, dataEntity)) {
                //语言证书已存在，拦截当前操作
                String errMsg = ResManager.loadKDString("该语言证书已存在，请勿重复添加。", "CanPreWorkInfoCheckDateValidator_0", "hr-hom-formplugin", new Object[0]);
                addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
    }

    /**
     * @Description 验证语言类型、语言证书是否存在,直接调用hcf接口
     * @Param [certificateDyo, languagetypeDyo, languageDyo]
     **/
    private boolean validateSameLangue(DynamicObject certificateDyo,
                                       DynamicObject languagetypeDyo, DynamicObject languageDyo) {
        Long candidateId = languageDyo.getLong("candidate.id");
        // If either reference is missing the row is treated as not duplicate, so rows without a
        // certificate are never blocked.
        if (HRObjectUtils.isEmpty(certificateDyo) || HRObjectUtils.isEmpty(languagetypeDyo)) {
            return false;
        }
        // The id != condition leaves out the row being saved. For example, with row 5 holding
        // certificate 10 and language 3, re-saving row 5 finds nothing, while a new row 7 with the
        // same pair finds row 5 and is rejected.
        QFilter filter = new QFilter("languagecert", "=", certificateDyo.getLong("id"))
                .and("language", "=", languagetypeDyo.getLong("id"))
                .and("id", "!=", languageDyo.getLong("id"));
        DynamicObjectCollection entity = IHomToHcfAppService.getInstance().getMultiRowEntity(candidateId, "hcf_canlgability",
                new QFilter[]{filter});
        // Any returned row counts as a duplicate; the number of matches does not matter.
        return !CollectionUtils.isEmpty(entity);
    }

}
