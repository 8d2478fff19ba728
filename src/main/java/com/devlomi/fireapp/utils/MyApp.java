package com.devlomi.fireapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.devlomi.fireapp.job.AppJobCreator;
import com.devlomi.fireapp.job.BackupMessagesJob;
import com.devlomi.fireapp.job.SetLastSeenJob;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.evernote.android.job.JobManager;

import io.realm.Realm;

/** The app's Application; getContext() serves the app context to static helpers. */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static counters are reset, so a new process starts from zero.
        resumedActivities = 0;
        pausedAt = 0;
        returnedFromBackground = false;
        // Set before the callbacks and jobs below, which may use getContext().
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activityResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityPaused();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Realm and JobManager are set up before the jobs are scheduled, which needs both.
        Realm.init(this);
        JobManager.create(this).addJobCreator(new AppJobCreator());
        // The last-seen and backup jobs are scheduled only when a user is signed in.
        if (isLoggedIn()) {
            SetLastSeenJob.scheduleLastSeenUpdate(this);
            BackupMessagesJob.scheduleBackup();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isLoggedIn() {
        return SessionManager.getUid() != null;
    }

    // Pause/resume counting of every activity of the app (the callbacks registered in onCreate;
    // BaseActivity with presence tracking reports here too, each resume with its pause). A gap of
    // BACKGROUND_GAP_MS or more with none of them resumed is a trip to the background; the time it
    // began is stored as the last lock time for the app lock.
    private static final long BACKGROUND_GAP_MS = 2000;
    private static int resumedActivities;
    private static long pausedAt;
    private static boolean returnedFromBackground;

    public static void activityResumed() {
        // Only the first resume out of zero checks the gap. Paused at 10000 ms and resumed at
        // 11500 gives 1500, under 2000, so false. Resumed at 12500 gives true. pausedAt 0 means
        // never paused, so the first launch is false.
        if (resumedActivities++ == 0)
            returnedFromBackground = pausedAt != 0 && SystemClock.elapsedRealtime() - pausedAt >= BACKGROUND_GAP_MS;
    }

    public static void activityPaused() {
        // A pause without a matching resume leaves the count at 0 rather than going negative.
        if (resumedActivities > 0 && --resumedActivities == 0) {
            // elapsedRealtime is not moved by wall-clock changes, so the gap stays correct when
            // the clock is set.
            pausedAt = SystemClock.elapsedRealtime();
            // This is also stored when switching activities, since one pauses before the next
            // resumes. The lock time uses the wall clock.
            PhoneUtils.setLastLockTime(System.currentTimeMillis());
        }
    }

    /**
     * The value holds until the next resume from zero resumed activities.
     */
    public boolean wasInBackground() {
        return returnedFromBackground;
    }
}
