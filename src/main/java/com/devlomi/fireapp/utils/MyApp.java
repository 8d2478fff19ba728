package com.devlomi.fireapp.utils;

import android.app.Application;
import android.content.Context;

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
        context = getApplicationContext();
        Realm.init(this);
        JobManager.create(this).addJobCreator(new AppJobCreator());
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
}
