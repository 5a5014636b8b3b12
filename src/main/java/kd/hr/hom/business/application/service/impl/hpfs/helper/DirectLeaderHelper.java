/*
 * Builds the per-bill parameter maps consumed by the direct-leader lookup. Each bill contributes
 * its employee id, its administrative organization and one shared include-self flag.
 */
package kd.hr.hom.business.application.service.impl.hpfs.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 直接上级规则参数
 */
public final class DirectLeaderHelper {

    private DirectLeaderHelper() {
    }

    /**
     * 每张入职单一组直接上级规则参数：员工、行政组织（规则取该组织的负责人），员工本人可否为上级
     *
     * @param bills 入职单
     * @param billToEmployeeId 入职单 -> 员工id（员工未建时为占位id）
     * @param includeSelf 员工本人是否可为自己的上级
     */
    public static List<Map<String, Object>> buildParamMap(DynamicObject[] bills, Map<DynamicObject, Long> billToEmployeeId,
            boolean includeSelf) {
        // One map per bill, in the bills' order.
        List<Map<String, Object>> paramList = new ArrayList<>(bills.length);
        for (DynamicObject bill : bills) {
            Map<String, Object> param = new HashMap<>(8);
            // A bill missing from billToEmployeeId gets a null employee, which the leader lookup
            // cannot unbox.
            param.put("employee", billToEmployeeId.get(bill));
            // The leader rule searches this organization for its leader.
            param.put("adminorg", bill.getLong("ba_po_adminorg"));
            // The same flag is used for every bill in the call.
            param.put("includeself", includeSelf);
            paramList.add(param);
        }
        return paramList;
    }
}
