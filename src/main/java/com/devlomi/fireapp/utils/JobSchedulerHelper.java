/*
 * Fetches the system JobScheduler through MyApp's stored context, which is set only once
 * MyApp.onCreate has run.
 */
package com.devlomi.fireapp.utils;

import android.app.job.JobScheduler;
import android.content.Context;

public class JobSchedulerHelper {
    public static JobScheduler getScheduler() {
        return (JobScheduler) MyApp.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
