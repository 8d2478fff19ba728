/*
 * Receives the group's current invite code and starts committing the new code held in inviteCode.
 * With no current code it commits at once. Otherwise it first deletes usersRef/<old code>, and
 * InviteWriteCompleteListener commits only after that delete succeeds, so the old code stops
 * resolving before the new one is written.
 */
package com.devlomi.fireapp.utils;

final class InviteFetchListener implements GroupInviteHelper.FetchCallback {
    final String groupId, inviteCode;
    final GroupInviteHelper.CreateCallback callback;

    InviteFetchListener(String groupId, String inviteCode,
                        GroupInviteHelper.CreateCallback callback) {
        this.groupId = groupId;
        this.inviteCode = inviteCode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String existingInviteCode) {
        if (existingInviteCode == null) {
            GroupInviteHelper.commitInvite(groupId, inviteCode, callback);
        } else {
            // يوجد رابط قديم — حذفه أولاً ثم الإدراج
            FireConstants.usersRef.child(existingInviteCode)
                    .removeValue()
                    .addOnCompleteListener(new InviteWriteCompleteListener(this));

        }
    }

    @Override
    public void onFailure() {
        // تم إلغاؤها
        if (callback != null) callback.onFailure();
    }
}
