/*
 * Creates, reads and resolves group invite codes kept in two database nodes: chatsRef/<groupId>
 * holds the group's current code, and usersRef/<code> holds the group id that code points to. The
 * code is also copied into Realm. createInviteLink generates a push key, reads the current code
 * and passes the chain to InviteFetchListener. commitInvite writes the forward entry, and the
 * listener classes then write the reverse entry and cache the code. getOrCreateInvite reuses an
 * existing code, and readGroupLink turns a code back into a group id.
 */
package com.devlomi.fireapp.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.itbooh.minichat.R;

public class GroupInviteHelper {

    // ═══════════════════════════════════════════════════════════════
    //   واجهات الاستدعاءات
    // ═══════════════════════════════════════════════════════════════

    public interface FetchCallback {
        void onSuccess(String code);
        void onFailure();
    }

    public interface CreateCallback {
        void onSuccess(String inviteLink);
        void onFailure();
    }

    public interface LookupCallback {
        void onSuccess(String groupId);
        void onFailure();
    }

    // ═══════════════════════════════════════════════════════════════
    //   إنشاء رابط جديد
    // ═══════════════════════════════════════════════════════════════

    public static void createInviteLink(final String groupId, final CreateCallback callback) {
        // push().getKey() only generates a unique key on the client and writes nothing. The new
        // code reaches the database only when commitInvite runs.
        final String inviteCode = buildInviteKeyPath(groupId);

        readInviteCode(groupId, new InviteFetchListener(groupId, inviteCode, callback));
    }

    private static String buildInviteKeyPath(String groupId) {
        return FireConstants.usersRef.child(groupId).push().getKey();
    }

    /**
     * Delivers the string stored at chatsRef/<groupId>, or null when that node is empty, and
     * reports a cancelled read as failure. A null callback is skipped.
     */
    private static void readInviteCode(String groupId, FetchCallback callback) {
        FireConstants.chatsRef.child(groupId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue() == null) {
                            if (callback != null) callback.onSuccess(null);
                        } else {
                            String value = snapshot.getValue(String.class);
                            if (callback != null) callback.onSuccess(value);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError e) {
                        if (callback != null) callback.onFailure();
                    }
                });
    }

    // ═══════════════════════════════════════════════════════════════
    //   مساعدات URL
    // ═══════════════════════════════════════════════════════════════

    public static String buildInviteUrl(String inviteCode) {
        String domain = MyApp.getContext().getString(R.string.group_invite_host);
        return "http://" + domain + "/" + inviteCode;
    }

    // ═══════════════════════════════════════════════════════════════
    //   جلب أو إنشاء
    // ═══════════════════════════════════════════════════════════════

    public static void getOrCreateInvite(final String groupId, final FetchCallback callback) {
        readInviteCode(groupId, new FetchCallback() {
            @Override
            public void onSuccess(String code) {
                // The value passed on from createInviteLink is the bare invite code, the same kind
                // of value returned in the else branch.
                if (code == null) {
                    // لا يوجد رابط — إنشاء جديد
                    createInviteLink(groupId, new CreateCallback() {
                        @Override
                        public void onSuccess(String link) {
                            if (callback != null) callback.onSuccess(link);
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) callback.onFailure();
                        }
                    });
                } else {
                    // الرابط موجود بالفعل
                    saveInvite(groupId, code);
                    // The existing code is written to Realm before success is reported, so the
                    // local copy matches the server value.
                    if (callback != null) callback.onSuccess(code);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) callback.onFailure();
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════
    //   البحث عن رابط
    // ═══════════════════════════════════════════════════════════════

    public static void readGroupLink(String code, LookupCallback callback) {
        // Reads usersRef/<code>. A missing node, a non-String value or a cancelled read all end in
        // onFailure, and the callback is called without a null check, so it must be non-null.
        FireConstants.usersRef.child(code)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            callback.onFailure();
                            return;
                        }
                        String groupId = null;
                        if (dataSnapshot.getValue() instanceof String) {
                            groupId = (String) dataSnapshot.getValue();
                        }
                        if (groupId == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(groupId);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError e) {
                        callback.onFailure();
                    }
                });
    }

    // ═══════════════════════════════════════════════════════════════
    //   مساعدات داخلية
    // ═══════════════════════════════════════════════════════════════

    static void saveInvite(String groupId, String inviteCode) {
        RealmHelper.getInstance().setGroupInviteCode(groupId, inviteCode);
    }

    static void commitInvite(String groupId, String inviteCode, CreateCallback callback) {
        // The forward entry chatsRef/<groupId> is written first, and InviteCommitListener writes
        // usersRef/<code> only after that write succeeds. The callback is used with no null check
        // along this path.
        InviteCommitListener listener = new InviteCommitListener(inviteCode, groupId, callback);
        FireConstants.chatsRef.child(groupId)
                .setValue(inviteCode)
                .addOnCompleteListener(listener);
    }
}
