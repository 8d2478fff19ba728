/*
 * Callbacks a host implements to receive the entered phone number, the entered code or a cancelled
 * verification.
 */
package com.devlomi.fireapp.activities.authentication;

public interface AuthListener {
    void onCodeEntered(String code);

    void onVerificationCancelled();

    void onPhoneNumberEntered(String phoneNumber, String countryCode);

}
