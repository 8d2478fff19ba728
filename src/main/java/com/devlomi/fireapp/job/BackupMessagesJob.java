/*
 * Runs the message backup once a day through the evernote DailyJob scheduler.
 */
package com.devlomi.fireapp.job;

import com.devlomi.fireapp.utils.MessagesBackup;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class BackupMessagesJob extends DailyJob {


    public static void scheduleBackup() {
        JobRequest.Builder request = new JobRequest.Builder("backup-messages");
        // DailyJob takes the window as offsets after midnight, so it runs between 7,200,000 and
        // 10,800,000 ms, meaning 2 a.m. to 3 a.m.
        DailyJob.schedule(request, TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(3));


    }

    @Override
    protected DailyJobResult onRunDailyJob(Job.Params params) {
        new MessagesBackup(null).run();
        // The result is SUCCESS whatever the backup does.
        return DailyJobResult.SUCCESS;
    }
}
