package com.devlomi.fireapp.job;

import com.evernote.android.job.c;
import com.evernote.android.job.f;

public class AppJobCreator implements f {


    @Override
    public c a(String tag) {
        // Case strings must equal the tags used when scheduling; any other tag yields null.
        switch (tag) {

            case "delete-status-tag":
                return new DeleteStatusTagJob();


            case "backup-messages":
                return new BackupMessagesJob();


        }
        return null;
    }
}
