/*
 * Schedules a one-off evernote job that fires 24 hours later and deletes one status from the local
 * Realm store. The user id and status id travel to the job through its extras.
 */
package com.devlomi.fireapp.job;

import com.devlomi.fireapp.utils.RealmHelper;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.concurrent.TimeUnit;

public class DeleteStatusTagJob extends Job {
    public static void scheduleDeleteStatusTag(String myUid, String statusId) {
        // The tag and extra keys must match AppJobCreator and the reads in onRunJob.
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("uid", myUid);
        extras.putString("extra-status-id", statusId);
        JobRequest.Builder request = new JobRequest.Builder("delete-status-tag");
        // setExact runs the job once after 86,400,000 ms; no network requirement or periodic
        // repeat is set.
        request.setExact(TimeUnit.HOURS.toMillis(24));
        request.setExtras(extras);
        request.build().schedule();


    }

    @Override
    protected Result onRunJob(Job.Params params) {
        // Missing extras fall back to empty strings, and those are passed to deleteStatus
        // unchanged.
        String uid = params.getExtras().getString("uid", "");
        String statusId = params.getExtras().getString("extra-status-id", "");
        RealmHelper.getInstance().deleteStatus(
                uid, statusId);
        // SUCCESS is returned whatever deleteStatus does, so the job is never retried.
        return Result.SUCCESS;
    }
}
