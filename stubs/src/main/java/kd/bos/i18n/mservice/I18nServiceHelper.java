/*
 * Stand-in for the host platform: the i18n service's telephone check, handed on to libphonenumber. A number
 * without a leading "+" is read as a number of China (region CN); "+86-13800000000" and "13800000000" are
 * the same number.
 */
package kd.bos.i18n.mservice;

import java.util.ArrayList;
import java.util.List;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import kd.bos.i18n.api.model.TelephoneVerifyResult;

/**
 * Internationalisation services.
 */
public class I18nServiceHelper {

    private static final String DEFAULT_REGION = "CN";

    private I18nServiceHelper() {
    }

    /** Verifies each number; the results are in the order of the numbers. */
    public static List<TelephoneVerifyResult> batchVerifyTelephoneNumber(ArrayList<String> telephones) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<TelephoneVerifyResult> results = new ArrayList<>(telephones.size());
        for (String telephone : telephones) {
            boolean valid;
            try {
                valid = telephone != null && util.isValidNumber(util.parse(telephone, DEFAULT_REGION));
            } catch (NumberParseException e) {
                valid = false;
            }
            results.add(new TelephoneVerifyResult(telephone, valid));
        }
        return results;
    }
}
