/*
 * Stand-in for the person-information application (hrpi): the lunar birthday of a person, worked out by
 * icu4j's ChineseCalendar.
 */
package kd.hrmp.hrpi.business.infrastructure.utils;

import java.util.Date;

import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

/**
 * Lunar calendar helpers.
 */
public class LunarcalendarUtil {

    /** Chinese years are counted in cycles of 60 from 2637 BC: 2637 less gives the Gregorian year. */
    private static final int EPOCH_OFFSET = 2637;

    private LunarcalendarUtil() {
    }

    /**
     * The lunar date of a birthday (a Date) as "yyyy-MM-dd", the year being the Gregorian year in which that
     * lunar year begins and a leap month written "闰MM", e.g. 1990-07-01 gives "1990-闰05-09"; null for none.
     */
    public static String getLunarcalendarBirthday(Object birthday) {
        if (!(birthday instanceof Date)) {
            return null;
        }
        ChineseCalendar calendar = new ChineseCalendar(TimeZone.getDefault(), ULocale.CHINA);
        calendar.setTime((Date) birthday);
        int year = (calendar.get(ChineseCalendar.ERA) - 1) * 60 + calendar.get(ChineseCalendar.YEAR) - EPOCH_OFFSET;
        String leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return String.format("%04d-%s%02d-%02d", year, leap, calendar.get(ChineseCalendar.MONTH) + 1,
                calendar.get(ChineseCalendar.DAY_OF_MONTH));
    }
}
