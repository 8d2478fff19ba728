package com.devlomi.fireapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devlomi.fireapp.utils.FcmTokenUploader;
import com.devlomi.fireapp.utils.PhoneUtils;

/**
 * Uploads the FCM token below Android 8, where MessageSender.registerFcmToken starts this service
 * instead of scheduling SaveTokenJob.
 */
public class FCMRegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no token and the service stops.
        String token = intent == null ? null : intent.getStringExtra("fcm-token");
        if (token == null || PhoneUtils.isRegistered()) {
            // stopSelf(startId) stops the service only if no newer start came in since this one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // a failed upload leaves the intent to be delivered again
        new FcmTokenUploader(result -> {
            // On failure the service stays and START_REDELIVER_INTENT applies.
            if (result) stopSelf(startId);
        }).upload(token);
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
