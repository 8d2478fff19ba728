package com.devlomi.fireapp.job;

import com.devlomi.fireapp.utils.MessagesBackup;
import com.evernote.android.job.a;
import com.evernote.android.job.c;
import com.evernote.android.job.m_2;

import java.util.concurrent.TimeUnit;

public class BackupMessagesJob extends a {


    public static void scheduleBackup() {
        // This tag must equal the one AppJobCreator maps back to BackupMessagesJob.
        m_2.d request = new m_2.d("backup-messages");
        a.v(request, TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(3));


    }

    @Override
    protected a.a_2 u(c.b params) {
        // Success is returned however the backup ends, so failures never reach the job library.
        new MessagesBackup(null).run();
        return a.a_2.SUCCESS;
    }
}
