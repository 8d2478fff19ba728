/*
 * Maps a failed phone verification to a message for the user. fromException compares the
 * exception's error code with each constant's name and returns the first match. ERROR_UNKNOWN is
 * the fallback for every unmatched code.
 */
package com.devlomi.fireapp.activities.authentication;

import com.google.firebase.auth.FirebaseAuthException;

/**
 * The message shown for a failed phone verification, chosen by the exception's error code.
 */
public enum FirebaseAuthError {
    ERROR_INVALID_PHONE_NUMBER("The phone number is not valid."),
    ERROR_INVALID_VERIFICATION_CODE("The verification code is not valid."),
    ERROR_SESSION_EXPIRED("The verification code has expired, request a new one."),
    ERROR_QUOTA_EXCEEDED("Too many requests, try again later."),
    ERROR_UNKNOWN("Verification failed, try again.");

    private final String errorMessage;

    FirebaseAuthError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static FirebaseAuthError fromException(FirebaseAuthException e) {
        for (FirebaseAuthError error : values()) {
            // Matching is by constant name; for example, the code ERROR_SESSION_EXPIRED returns
            // the expired-code message. A null or unlisted code matches nothing and falls through.
            if (error.name().equals(e.getErrorCode())) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
