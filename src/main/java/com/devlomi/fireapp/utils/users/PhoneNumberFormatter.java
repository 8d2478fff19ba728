package com.devlomi.fireapp.utils.users;

import android.app.Activity;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.concurrent.TimeUnit;

/**
 * Formats a typed number for its country and starts its phone verification.
 */
public class PhoneNumberFormatter {

    /**
     * @return the number in E.164 form, or null when it does not parse
     */
    public String formatNumber(String number, String countryNameCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // The country code counts only for numbers without a leading +. For example,
            // "2015550001" with "US" gives "+12015550001". Parsing does not check that the number
            // is valid, so an invalid but parseable number is still formatted.
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, countryNameCode);
            return util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }

    public void verifyPhoneNumber(String phoneNumber, Activity activity,
                                  PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        // Waits up to 60 s for automatic SMS code retrieval. The callbacks are tied to the
        // activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity, callbacks);
    }
}
