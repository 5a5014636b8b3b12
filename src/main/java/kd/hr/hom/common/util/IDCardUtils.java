/*
 * Validates mainland resident ID numbers and derives the birth date and gender. parse accepts an
 * 18-digit number only when its last character equals checkCode (weighted sum of the first 17
 * digits mod 11). It also accepts a 15-digit number, read with a 19xx century. It then rejects
 * impossible or future dates and returns an IDCardInfo, or null on any failure.
 */
package kd.hr.hom.common.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.hr.hom.common.entity.IDCardInfo;

/**
 * 居民身份证号码的校验与解析
 */
public final class IDCardUtils {

    /** 18 位号码前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IDCardUtils() {
    }

    /**
     * 解析出生日期与性别；号码格式、出生日期或校验码不对时返回 null
     *
     * @param idNumber 18 位号码（末位可为 X），或 15 位的一代号码
     */
    public static IDCardInfo parse(String idNumber) {
        if (idNumber == null) {
            return null;
        }
        // Upper-casing lets a lowercase final x pass the pattern and the check code comparison.
        String number = idNumber.trim().toUpperCase();
        String birth;
        int genderDigit;
        if (number.matches("\\d{17}[\\dX]")) {
            if (checkCode(number) != number.charAt(17)) {
                return null;
            }
            // Characters 7 to 14 hold the birth date as yyyyMMdd, and the 17th character (index
            // 16) is the gender digit.
            birth = number.substring(6, 14);
            genderDigit = number.charAt(16) - '0';
        } else if (number.matches("\\d{15}")) {
            // A 15-digit number has yyMMdd at index 6 to 11 with the century fixed to 19, carries
            // no check code, and has its gender digit at index 14.
            birth = "19" + number.substring(6, 12);
            genderDigit = number.charAt(14) - '0';
        } else {
            return null;
        }
        LocalDate birthDay;
        try {
            // LocalDate.of throws DateTimeException for dates such as month 13 or February 30,
            // which gives null.
            birthDay = LocalDate.of(Integer.parseInt(birth.substring(0, 4)),
                Integer.parseInt(birth.substring(4, 6)), Integer.parseInt(birth.substring(6, 8)));
        } catch (DateTimeException e) {
            return null;
        }
        // A birth date after today is rejected; today itself is accepted.
        if (birthDay.isAfter(LocalDate.now())) {
            return null;
        }
        // The date is midnight in the system default zone, and an odd gender digit gives true.
        return new IDCardInfo(Date.from(birthDay.atStartOfDay(ZoneId.systemDefault()).toInstant()),
            genderDigit % 2 == 1);
    }

    private static char checkCode(String number) {
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            // Only the first 17 characters are weighted. E.g. a sum of 100 gives 100 % 11 = 1, and
            // CHECK_CODES[1] is '0'.
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }
}
