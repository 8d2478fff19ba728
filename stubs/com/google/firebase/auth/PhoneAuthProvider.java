// Stand-in for Firebase Auth's PhoneAuthProvider (see FirebaseAuth). No SMS is sent: a fresh
// six-digit code is written to the log under the tag FirebaseAuth, then onCodeSent is called on
// the main looper. A number that libphonenumber does not find valid fails verification.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return new PhoneAuthProvider();
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Unlike Firebase, which sends an SMS and may call onVerificationCompleted through
     * auto-retrieval within the timeout, this stub sends nothing. It ignores timeout, unit and
     * activity, and only ever calls onCodeSent or onVerificationFailed.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!isValid(phoneNumber)) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String verificationId = FirebaseAuth.randomString("0123456789abcdef", 32);
        String code = FirebaseAuth.randomString("0123456789", 6);
        synchronized (auth) {
            auth.sentCodes.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("FirebaseAuth", "Verification code for " + phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    private static boolean isValid(String phoneNumber) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return phoneNumber != null && util.isValidNumber(util.parse(phoneNumber, null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
