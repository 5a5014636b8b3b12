/*
 * On save only, checks the edited phone against other onboarding bills and against existing
 * personnel records. The onboarding bill id must be supplied in the operation's "onbrdid"
 * variable. The bill is loaded from hom_onbrdbillbase and checked by IOnbrdCommonAppService for a
 * duplicate phone, which adds a plain error. It is then patched in memory with the new phone and
 * email and passed to IHomToHrpiAppService for a person-level check, which adds a fatal error.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hom.business.application.service.hrpi.IHomToHrpiAppService;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

public class CandiContactInfoPhoneValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        //校验手机号码和个人邮箱是否与已有数据重复
        super.validate();
        String operateKey = this.getOperateKey();
        if(!HRStringUtils.equals(operateKey,"save")){
            return;
        }
        // Only the first data entity is read, so this check covers one record per save.
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        DynamicObject dy = dataEntity.getDataEntity();
        //新的手机号码
        String phone = dy.getString("phone");
        //拟入职id
        String onbrdid = this.getOption().getVariableValue("onbrdid");
        // Long.parseLong throws NumberFormatException when the variable is missing or not numeric,
        // so callers must always set "onbrdid".
        Long onbrdBillId = Long.parseLong(onbrdid);

        //准备校验数据
        DynamicObject onbrdBillInfo = HomCommonRepository.queryDynamicObjectByPk("hom_onbrdbillbase", "certificatenumber,certificatetype,peremail," +
                "phone,ba_em_name,viewtype,ba_em_empnumber,candidatenumber", onbrdBillId);
        //校验拟入职是否有重复的数据
        String candidateNumStr = IOnbrdCommonAppService.getInstance().validPhoneAndNum(onbrdBillInfo,"phone",phone);
        // A non-empty result holds the candidate numbers of the conflicting bills, and it is
        // inserted into the message as is.
        if (HRStringUtils.isNotEmpty(candidateNumStr)) {
            String msg = String.format(ResManager.loadKDString("“联系电话”与已有拟入职人员%s数据重复，请检查。", "CandiContactInfoPhoneValidator_0", "hr-hom-opplugin", new Object[0]),
                    candidateNumStr);
            this.addErrorMessage(dataEntity,msg);
        }
        // The loaded bill is overwritten in memory so that the person check sees the values being
        // saved rather than the stored ones.
        onbrdBillInfo.set("phone",phone);
        onbrdBillInfo.set("peremail",dy.getString("peremail"));
        Map<Long, String> checkPersonIfExist = IHomToHrpiAppService.getInstance().validAllPersonWithTip(Collections.singletonList(onbrdBillInfo), Arrays.asList("phone", "peremail"));
        // The result is keyed by bill id, and only this bill's entry counts; the empty-string
        // default means no conflict.
        if(HRMapUtils.isNotEmpty(checkPersonIfExist) && HRStringUtils.isNotEmpty(checkPersonIfExist.getOrDefault(onbrdBillId,""))){
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("%s与在职员工存在信息重复，请修改。", "CandiContactInfoPhoneValidator_1", "hr-hom-opplugin", new Object[0]),
                    checkPersonIfExist.get(onbrdBillId));
            this.addFatalErrorMessage(dataEntity,msg);
        }
    }
}
