package com.devlomi.fireapp.activities.authentication;

/**
 * Callback contract that the sign-in host activity implements and fragments report to.
 */
public interface AuthListener {
    void onError(String error);

    void onVerified();

    void onCodeSent(String verificationId, String rawId);

}
