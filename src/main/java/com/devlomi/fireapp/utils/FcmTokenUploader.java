/*
 * Reads the uid from SessionManager and reports false at once when no one is signed in. Otherwise
 * the callback fires from the write's completion listener with the task's success.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.utils.session.SessionManager;

/**
 * Writes the FCM token to users/{uid}/token for the signed-in user and reports the outcome.
 */
public class FcmTokenUploader {

    public interface Callback {
        void onResult(boolean result);
    }

    private final Callback callback;

    public FcmTokenUploader(Callback callback) {
        this.callback = callback;
    }

    public void upload(String fcmToken) {
        String uid = SessionManager.getUid();
        if (uid == null) {
            callback.onResult(false);
            return;
        }
        FireConstants.usersRef.child(uid).child("token").setValue(fcmToken).addOnCompleteListener(task -> {
            // The registered flag is set before the callback runs, so the callback already sees
            // PhoneUtils.isRegistered as true.
            if (task.isSuccessful()) PhoneUtils.setRegistered(true);
            callback.onResult(task.isSuccessful());
        });
    }
}
