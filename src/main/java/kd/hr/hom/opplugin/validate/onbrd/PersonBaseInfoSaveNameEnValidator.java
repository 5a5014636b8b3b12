/*
 * Checks the pinyin name (nameen) on save. A value made only of ASCII letters and whitespace is
 * normalised in place, and anything else adds an error. Empty values and operations other than
 * save are left untouched.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 个人信息保存时，对拼音名的格式进行校验
 */
public class PersonBaseInfoSaveNameEnValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        String operateKey = this.getOperateKey();
        // 只有保存操作才需要校验
        if(!HRStringUtils.equals(operateKey, "save")){
            return;
        }
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            String nameEn = dy.getString("nameen");
            if (HRStringUtils.isEmpty(nameEn)) {
                continue;
            }
            // Unlike the English-name check, this pattern does not allow dots.
            String regStr = "^[a-zA-Z\\s]*$";
            Pattern checkPattern = Pattern.compile(regStr);
            if (checkPattern.matcher(nameEn).matches()) {
                // Only spacing changes and case is kept, so " Zhang   San " is stored as "Zhang
                // San".
                dy.set("nameen", nameEn.trim().replaceAll("\\s+", " "));
            } else {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("拼音名只能由英文字母组成，请参考示例修改。","PersonBaseInfoSaveNameEnValidator_0", "hr-hom-opplugin", new Object[0]));
            }
        }
    }
}
