/* Stand-in for the host platform: date helpers. */
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class HRDateTimeUtils {

    /** Today, at the start of the day. */
    public static Date curDate() {
        return truncateDate(new Date());
    }

    public static Date truncateDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Whether the first date's day comes after the second's. */
    public static boolean dayAfter(Date a, Date b) {
        return truncateDate(a).after(truncateDate(b));
    }

    public static boolean isBeforeOrEqualNow(Date date) {
        return !date.after(new Date());
    }

    public static String format(Object date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
