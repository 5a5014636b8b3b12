/* Stand-in for the person-change application's SDK (hpfs): helpers of new person-change bills. */
package kd.sdk.hr.hpfs.utils;

import java.util.List;

/**
 * Person-change bill helpers.
 */
public class PerChgNewBillUtils {

    private PerChgNewBillUtils() {
    }

    /** Whether a bill's change status list holds statuses and every one of them is the given status. */
    public static boolean perChgStatusEquals(List<String> statusList, String status) {
        return statusList != null && !statusList.isEmpty() && statusList.stream().allMatch(status::equals);
    }
}
