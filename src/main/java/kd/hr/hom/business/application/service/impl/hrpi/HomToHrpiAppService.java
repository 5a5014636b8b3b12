package kd.hr.hom.business.application.service.impl.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.application.service.hrpi.IHomToHrpiAppService;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * 入职对人员信息（HRPI）的应用服务：在职员工的联系方式为 hrpi_percontact
 */
public class HomToHrpiAppService implements IHomToHrpiAppService {

    @Override
    public Map<Long, String> validAllPersonWithTip(List<DynamicObject> onbrdBills, List<String> fieldNames) {
        Map<Long, String> tips = new HashMap<>(onbrdBills.size());
        for (DynamicObject bill : onbrdBills) {
            String tip = fieldNames.stream()
                .filter(field -> HRStringUtils.isNotEmpty(bill.getString(field))
                    && HomCommonRepository.queryDynamicObject("hrpi_percontact", "id",
                        new QFilter[] {new QFilter(field, "=", bill.getString(field))}) != null)
                .map(field -> bill.getDataEntityType().getProperties().get(field).getDisplayName().toString())
                .collect(Collectors.joining("、"));
            if (HRStringUtils.isNotEmpty(tip)) {
                tips.put(bill.getLong("id"), tip);
            }
        }
        return tips;
    }
}
