/*
 * Continues an invite replacement after the old code's usersRef entry is deleted. Success commits
 * the new code using the fetch listener's fields, while failure calls onFailure and writes
 * nothing.
 */
package com.devlomi.fireapp.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class InviteWriteCompleteListener implements OnCompleteListener<Void> {
    final InviteFetchListener fetchListener;

    InviteWriteCompleteListener(InviteFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    @Override
    public void onComplete(Task<Void> deleteTask) {
        if (deleteTask.isSuccessful()) {
            GroupInviteHelper.commitInvite(fetchListener.groupId, fetchListener.inviteCode, fetchListener.callback);
        } else {
            if (fetchListener.callback != null) fetchListener.callback.onFailure();
        }
    }
}
