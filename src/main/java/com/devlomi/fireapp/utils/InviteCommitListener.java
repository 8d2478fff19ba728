/*
 * Second step of an invite commit, taking the result of the chatsRef/<groupId> write. After that
 * write succeeds, it writes the reverse entry usersRef/<code> = groupId and hands itself to
 * InviteCommitCompleteListener, which reads its three fields to finish. callback is used without
 * null checks.
 */
package com.devlomi.fireapp.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class InviteCommitListener implements OnCompleteListener<Void> {
    final String inviteCode;
    final String groupId;
    final GroupInviteHelper.CreateCallback callback;

    InviteCommitListener(String inviteCode, String groupId,
                         GroupInviteHelper.CreateCallback callback) {
        this.inviteCode = inviteCode;
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<Void> writeTask) {
        // A failed first write fails the commit; otherwise the next write decides.
        if (!writeTask.isSuccessful()) {
            callback.onFailure();
            return;
        }
        FireConstants.usersRef.child(inviteCode)
                .setValue(groupId)
                .addOnCompleteListener(new InviteCommitCompleteListener(this));
    }
}
