/*
 * Maps the two job tags used by the evernote job library to their Job classes; any other tag
 * returns null.
 */
package com.devlomi.fireapp.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {


    @Override
    public Job create(String tag) {
        switch (tag) {

            case "delete-status-tag":
                return new DeleteStatusTagJob();


            case "backup-messages":
                return new BackupMessagesJob();


        }
        return null;
    }
}
