package kd.hr.hom.business.application.service.impl.onbrd;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.onbrd.IOnbrdCommonAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.sdk.hr.hom.common.enums.OnbrdStatusEnum;

/**
 * 入职通用应用服务
 */
public class OnbrdCommonAppService implements IOnbrdCommonAppService {

    @Override
    public String validPhoneAndNum(DynamicObject onbrdBill, String fieldKey, String newValue) {
        if (HRStringUtils.isEmpty(newValue)) {
            return "";
        }
        QFilter filter = new QFilter(fieldKey, "=", newValue).and(new QFilter("id", "!=", onbrdBill.getLong("id")))
            .and(new QFilter("enrollstatus", "in",
                Arrays.asList(OnbrdStatusEnum.WAIT_START.getValue(), OnbrdStatusEnum.WAIT_ONBRD.getValue())));
        return Arrays.stream(HomCommonRepository.queryDynamicObjects("hom_onbrdinfo", "candidatenumber",
            new QFilter[] {filter})).map(bill -> bill.getString("candidatenumber")).collect(Collectors.joining("、"));
    }
}
