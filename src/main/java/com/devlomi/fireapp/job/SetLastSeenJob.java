/*
 * Periodically pushes the user's last-seen state through the inherited MessageSender.
 * scheduleLastSeenUpdate registers a persisted periodic job with fixed id -5 that needs any
 * network. onStartJob sends online when logged in and offline when logged out, each only when the
 * stored state differs, and stays idle otherwise.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;

import com.devlomi.fireapp.utils.JobSchedulerHelper;
import com.devlomi.fireapp.utils.LastSeenStates;
import com.devlomi.fireapp.utils.MyApp;
import com.devlomi.fireapp.utils.PhoneUtils;

public class SetLastSeenJob extends BaseFireJobService {


    public static void scheduleLastSeenUpdate(Context context) {
        ComponentName componentName = new ComponentName(context, SetLastSeenJob.class);
        // The period is 1000 * 60 * 5 = 300,000 ms, five minutes; reusing id -5 replaces any
        // earlier schedule instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(-5, componentName)
                .setPersisted(true)
                .setPeriodic(1000 * 60 * 5)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobSchedulerHelper.getScheduler().schedule(builder.build());

    }

    private void onLastSeenSentOnline(JobParameters params) {
        jobFinished(params, false);
    }

    private void onLastSeenSentOffline(JobParameters params) {
        jobFinished(params, false);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        //set online or offline depending on the login state and the stored last seen state
        int lastSeenState = PhoneUtils.getLastSeenState();

        if (MyApp.isLoggedIn() && lastSeenState != LastSeenStates.ONLINE)
            disposables.add(notifier.setOnline()
                    .subscribe(() -> onLastSeenSentOnline(params)));
        else if (!MyApp.isLoggedIn() && lastSeenState != LastSeenStates.OFFLINE) {
            disposables.add(notifier.setOffline()
                    .subscribe(() -> onLastSeenSentOffline(params), throwable -> {
                    }));
        }


        // false tells the scheduler no work continues after return, even though a send started
        // above may still be running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Disposing cancels pending sends, and false asks for no extra retry, since the periodic
        // schedule runs the job again anyway.
        disposables.dispose();
        return false;
    }
}
