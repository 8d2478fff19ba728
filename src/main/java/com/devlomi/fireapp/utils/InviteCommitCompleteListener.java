/*
 * Last step of an invite commit. When the usersRef/<code> write succeeds, the code is cached in
 * Realm and passed to the callback. A failed write reports failure and leaves the chatsRef entry
 * written earlier in place.
 */
package com.devlomi.fireapp.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class InviteCommitCompleteListener implements OnCompleteListener<Void> {
    final InviteCommitListener commitListener;

    InviteCommitCompleteListener(InviteCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    @Override
    public void onComplete(Task<Void> writeTask) {
        if (writeTask.isSuccessful()) {
            GroupInviteHelper.saveInvite(commitListener.groupId, commitListener.inviteCode);
            commitListener.callback.onSuccess(commitListener.inviteCode);
        } else {
            commitListener.callback.onFailure();
        }
    }
}
