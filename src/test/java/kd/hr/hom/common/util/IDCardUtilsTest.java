/*
 * Checks IDCardUtils.parse: valid 18- and 15-digit numbers yield a birthday and a gender, and
 * numbers that break a rule yield null.
 */
package kd.hr.hom.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import kd.hr.hom.common.entity.IDCardInfo;

/**
 * The ID-card rule the certificate jobs rest on: check digit, birthday and gender.
 */
class IDCardUtilsTest {

    /**
     * Formats the parsed birthday as yyyy-MM-dd so that the tests compare plain strings.
     */
    private static String birthDay(IDCardInfo info) {
        return new SimpleDateFormat("yyyy-MM-dd").format(info.getBirthDay());
    }

    @Test
    void checkDigitXAndFifteenDigitNumbersParse() {
        // A lower-case x check digit is accepted, and the two numbers give the same birthday with
        // opposite genders.
        IDCardInfo info = IDCardUtils.parse("11010519491231002x");
        assertEquals("1949-12-31", birthDay(info));
        assertFalse(info.getGender());
        info = IDCardUtils.parse("110105491231001");
        assertEquals("1949-12-31", birthDay(info));
        assertTrue(info.getGender());
    }

    @Test
    void wrongCheckDigitImpossibleOrFutureBirthdayOrWrongLengthIsNoIdCard() {
        // Each of these four numbers breaks one rule named in the test, so parse returns null
        // rather than throwing.
        assertNull(IDCardUtils.parse("110105194912310021"));
        assertNull(IDCardUtils.parse("11010519900230001X"));
        assertNull(IDCardUtils.parse("110105299001010019"));
        assertNull(IDCardUtils.parse("1101051990030712"));
    }
}
