/*
 * Immutable value holding a birth date and gender, built by IDCardUtils.parse.
 */
package kd.hr.hom.common.entity;

import java.util.Date;

/**
 * 从身份证号码解析出的信息
 */
public class IDCardInfo {

    private final Date birthDay;

    /**
     * IDCardUtils.parse sets this to true when the gender digit is odd.
     */
    private final boolean gender;

    public IDCardInfo(Date birthDay, boolean gender) {
        this.birthDay = birthDay;
        this.gender = gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    /**
     * true 为男，false 为女
     */
    public boolean getGender() {
        return gender;
    }
}
