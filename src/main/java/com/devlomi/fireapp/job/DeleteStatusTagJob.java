package com.devlomi.fireapp.job;

import com.devlomi.fireapp.utils.RealmHelper;
import com.evernote.android.job.c;
import com.evernote.android.job.m_2;

import java.util.concurrent.TimeUnit;

public class DeleteStatusTagJob extends c {
    public static void scheduleDeleteStatusTag(String myUid, String statusId) {
        // The tag and extra keys must match AppJobCreator and the reads in q.
        com.evernote.android.job.q.h.b extras = new com.evernote.android.job.q.h.b();
        extras.h("uid", myUid);
        extras.h("extra-status-id", statusId);
        m_2.d request = new m_2.d("delete-status-tag");
        // 24 hours is 86,400,000 ms.
        request.y(TimeUnit.HOURS.toMillis(24));
        request.A(extras);
        request.w().J();


    }

    @Override
    protected c_2 q(c.b params) {
        // Missing extras fall back to empty strings, and deleteStatus is still called with them.
        String uid = params.a().e("uid", "");
        String statusId = params.a().e("extra-status-id", "");
        RealmHelper.getInstance().deleteStatus(
                uid, statusId);
        return c_2.SUCCESS;
    }
}
