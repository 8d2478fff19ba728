/*
 * Uploads an FCM token from a platform job. scheduleSaveToken stores the token in the extras of a
 * persisted job that needs any network, and onStartJob hands it to saveFcmToken. That method ends
 * at once when PhoneUtils reports the phone registered; otherwise it uploads through
 * FcmTokenUploader and reschedules when the upload fails.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.devlomi.fireapp.utils.FcmTokenUploader;
import com.devlomi.fireapp.utils.JobSchedulerHelper;
import com.devlomi.fireapp.utils.PhoneUtils;

public class SaveTokenJob extends JobService {

    public static void scheduleSaveToken(Context context, String fcmToken) {
        ComponentName component = new ComponentName(context, SaveTokenJob.class);

        //put the token as an extra so it can be saved later
        PersistableBundle extras = new PersistableBundle();
        extras.putString("fcm-token", fcmToken);

        // The fixed id -6 means scheduling again replaces any pending token job, so only the
        // latest token is uploaded.
        JobInfo.Builder builder = new JobInfo.Builder(-6, component)
                .setMinimumLatency(1)
                .setOverrideDeadline(1)
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras);

        JobSchedulerHelper.getScheduler().schedule(builder.build());


    }

    private void saveFcmToken(final JobParameters params, String fcmToken) {

        //if already registered then finish
        if (PhoneUtils.isRegistered()) {
            jobFinished(params, false);
            return;
        }

        new FcmTokenUploader(new FcmTokenUploader.Callback() {
            @Override
            public void onResult(boolean result) {
                // A failed upload passes true to jobFinished, so the scheduler retries with the
                // same token.
                jobFinished(params, !result);
            }
        }).upload(fcmToken);


    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle bundle = params.getExtras();
        String fcmToken = bundle.getString("fcm-token");
        saveFcmToken(params, fcmToken);
        // true keeps the job open until saveFcmToken calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks for a reschedule if the job is stopped; the upload already in flight is not
        // cancelled here.
        return true;
    }


}
