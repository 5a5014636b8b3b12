/*
 * Checks and normalises the English name (enname) on save. Only letters, whitespace and dots are
 * allowed, and anything else adds an error. A valid value is rewritten in place with single spaces
 * and each word capitalised. Operations other than save, and empty or blank names, are skipped.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 个人信息保存时，对英文名的格式进行校验
 */
public class PersonBaseInfoSaveEngNameValidator extends HRDataBaseValidator {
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
            String engName = dy.getString("enname");
            if (HRStringUtils.isBlank(engName)) {
                continue;
            }
            // Dots pass the pattern and stay attached to their word, so "j.r. smith" becomes "J.r.
            // Smith".
            String regStr = "^[a-zA-Z\\s.]*$";
            Pattern pattern = Pattern.compile(regStr);
            if (pattern.matcher(engName).matches()) {
                // Trimming and collapsing whitespace runs first leaves one word per split element,
                // e.g. "  jOHN   smith " becomes "John Smith".
                String engNameStr = engName.trim().replaceAll("\\s+", " ");
                String[] engNames = engNameStr.split(" ");
                StringBuilder stringBuilder = new StringBuilder();
                for (String name : engNames) {
                    String first = name.substring(0, 1).toUpperCase(Locale.ROOT);//首字母大写
                    stringBuilder.append(first);
                    if (StringUtils.isNotBlank(name.substring(1))) {
                        String after = name.substring(1).toLowerCase(Locale.ROOT);//除开首字母的字符串都转换为小写
                        stringBuilder.append(after);
                    }
                    // Every word is followed by one space, and the final trim removes the trailing
                    // one before the value is written back.
                    stringBuilder.append(' ');
                }
                dy.set("enname", stringBuilder.toString().trim());
            } else {
                this.addErrorMessage(dataEntity,ResManager.loadKDString("英文名只能为英文字母组成，且单词首字母需为大写，请参考示例","PersonBaseInfoSaveEngNameValidator_0", "hr-hom-opplugin", new Object[0]));
            }
        }
    }
}
