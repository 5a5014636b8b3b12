/*
 * On import only, checks that each row's language certificate belongs to the row's language. It
 * gathers the distinct certificate ids from all rows and loads them in a single BaseDataRepository
 * query with an id-in filter. It indexes the results by id, then compares each certificate's
 * languagetype.id with the row's language id.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.BaseDataRepository;

/**
 * @description: 语言能力信息证件类型校验器
 */
public class LanguageSkillInfoTypeValidator extends AbstractHRBizRuleBaseValidator {


    @Override
    public void validate() {
        String fromOperation = getOption().getVariableValue("fromOperation", "");
        if (!HRStringUtils.equals(fromOperation, "import")) {
            return;
        }
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Rows without a certificate are filtered out before getLong is called on the reference.
        // The set also merges rows that share a certificate, so each id is queried once.
        Set<Long> certificateIds = Arrays.stream(dataEntities)
                .filter(entity -> !HRObjectUtils.isEmpty(entity.getDataEntity().getDynamicObject("languagecert")))
                .map(rowData -> rowData.getDataEntity().getDynamicObject("languagecert").getLong("id"))
                .collect(Collectors.toSet());
        // When no row has a certificate, the method returns before running the query.
        if (HRCollUtil.isEmpty(certificateIds)) {
            return;
        }
        QFilter qFilter = new QFilter("id", "in", certificateIds);
        DynamicObject[] languagecertInfos = BaseDataRepository.getLanguagecertInfos("", new QFilter[]{qFilter});
        Map<Long, DynamicObject> languagecertInfoMap = Stream.of(languagecertInfos).
                collect(Collectors.toMap(languagecertInfo -> languagecertInfo.getLong("id"), languagecertInfo -> languagecertInfo, (oldValue, newValue) -> newValue));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject lgabilityInfoFromExcel = dataEntity.getDataEntity();
            DynamicObject language = lgabilityInfoFromExcel.getDynamicObject("language");
            DynamicObject certificate = lgabilityInfoFromExcel.getDynamicObject("languagecert");
            // Rows missing either the language or the certificate are skipped without an error.
            if (HRObjectUtils.isEmpty(language) || HRObjectUtils.isEmpty(certificate)) {
                continue;
            }
            DynamicObject certificateInfo = languagecertInfoMap.get(certificate.getLong("id"));
            // A certificate whose number is "1420_S" is exempt from the language match.
            if (!HRStringUtils.equals("1420_S", certificateInfo.getString("number"))) {
                // The ids are compared as primitive longs. For example, a certificate of language
                // type 3 on a row whose language is 4 adds the mismatch error.
                if (certificateInfo.getLong("languagetype.id") != language.getLong("id")) {
                    String msg = ResManager.loadKDString("语言种类与语言证书不匹配。",
                            "LanguageSkillInfoTyepValidator_0", "hr-hom-opplugin", new Object[0]);
                    this.addFatalErrorMessage(dataEntity, msg);
                }
            }
        }
    }
}
