/*
 * Tests RealmHelper's Realm queries and writes: chats created from messages, unread counts and
 * deleted messages, contact lists and search, deleting users, group sync from database snapshots,
 * status expiry, media job ids, calls and blocked entries. setUp signs in as MY_PHONE, and the
 * helpers save users and groups straight into Realm so each test can build the state it needs.
 */
package com.devlomi.fireapp.utils;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.map;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;

import android.content.Context;

import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.google.firebase.database.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.*;

import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {
    private static final String MY_PHONE = "+12015550001", P2 = "+15550000002";
    private Context ctx;
    private String me;
    private RealmHelper db;

    @Before
    public void setUp() {
        ctx = MyApp.getContext();
        me = FirebaseTestHelper.signIn(MY_PHONE);
        db = RealmHelper.getInstance();
    }

    /**
     * fromId is set to the chat id, so these messages count as coming from the other party.
     */
    private static Message msg(String id, String chatId, int type, String timestamp) {
        Message m = new Message();
        m.setMessageId(id); m.setChatId(chatId); m.setFromId(chatId);
        m.setType(type); m.setTimestamp(timestamp);
        return m;
    }

    /**
     * Saves the user immediately and returns the same object so callers can link it further.
     */
    private User user(String uid, String phone, String name, String status, boolean stored) {
        User u = new User();
        u.setUid(uid); u.setPhone(phone); u.setUserName(name); u.setStatus(status);
        u.setThumbImg("thumb"); u.setStoredInContacts(stored);
        db.saveRealmObject(u);
        return u;
    }

    /**
     * A group is stored as a User row with the group flag set and a linked Group. It is saved a
     * second time after linking, because user() already saved it once.
     */
    private void group(String id, String name, boolean active) {
        Group g = new Group();
        g.setGroupId(id); g.setActive(active);
        User u = user(id, null, name, null, false);
        u.setGroupBool(true); u.setGroup(g);
        db.saveRealmObject(u);
    }

    private static List<String> uids(List<User> users) {
        List<String> out = new ArrayList<>();
        for (User u : users) out.add(u.getUid());
        return out;
    }

    /**
     * Writes value at path, then reads it once, so syncGroupFromServer can be called with real
     * snapshots; returns null if the listener never ran during idle.
     */
    private static DataSnapshot snapshot(String path, Object value) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.setValue(value);
        DataSnapshot[] out = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { out[0] = snapshot; }
            public void onCancelled(DatabaseError error) { }
        });
        FirebaseTestHelper.idle();
        return out[0];
    }

    @Test
    public void savedMessagesCreateChats() {
        // Fetched before the inserts; the Realm results are live, so they reflect the saves made
        // below.
        RealmResults<Chat> chats = db.getChats();
        db.saveMessageAndCreateChat(ctx, msg("m1", "+16502530000", 1, "100"), "+16502530000");
        db.saveMessageAndCreateChat(ctx, msg("m2", "u2", 1, "200"), "u2");
        db.saveMessageAndCreateChat(ctx, msg("m3", "+16502530000", 1, "300"), "+16502530000");

        // Three messages in two chats give two chats, with the chat holding the newest message (m3
        // at timestamp 300) first.
        assertEquals(2, chats.size());
        assertEquals("+16502530000", chats.get(0).getChatId());
        assertEquals(3, db.nextNotificationId());
        assertEquals("m3", db.getChat("+16502530000").getLastMessage().getMessageId());
        // A chat with a phone number and no stored user gets a user named after the formatted
        // number.
        assertEquals("+1 650-253-0000", db.getUser("+16502530000").getUserName());
    }

    @Test
    public void unreadCountingAndDeletedMessages() throws Exception {
        File file = File.createTempFile("image", ".jpg");
        Message media = msg("m1", "u2", 2, "100");
        media.setLocalPath(file.getPath());
        db.saveMessageAndCreateChat(ctx, media, "u2");
        db.saveMessageAndCreateChat(ctx, msg("m2", "u2", 1, "200"), "u2");
        db.addMediaPlaceholder("m1");
        db.addMessageToChat("m1", "u2"); db.addMessageToChat("m2", "u2");
        Chat chat = db.getChat("u2");
        assertEquals(2, chat.getUnReadCount());
        // After the two messages are added, the count is 2 and the oldest unread message, m1, is
        // listed first.
        assertEquals("m1", chat.getFirstUnreadMessageId());

        db.markMessagesDeleted("m1");
        Message deleted = db.getMessageById("m1");
        // Deleting the unread media message changes its type to 30, removes its file and media
        // entry, and lowers the unread count from 2 to 1.
        assertEquals(30, deleted.getType());
        assertFalse(file.exists());
        assertNull(db.getMedia("m1"));
        assertEquals(1, chat.getUnReadCount());

        db.clearUnreadChat("u2");
        assertEquals(0, chat.getUnReadCount());
        assertTrue(chat.getUnreadMessages().isEmpty());
        // After the chat is cleared, the deleted m1 is the only message getLastUnseenMessages
        // returns.
        assertEquals(singletonList(deleted), db.getLastUnseenMessages());
        db.markMessagesDeleted("m2");
        // m2 is deleted after the chat was cleared and gets type 31, where m1 got 30.
        assertEquals(31, db.getMessageById("m2").getType());
    }

    @Test
    public void contactsLeaveOutOwnPhoneAndInviteOnlyUsers() {
        user(me, MY_PHONE, "Fritz", "hi", true);
        user("u2", P2, "Friend", "Hey", true);
        user("u3", "+3", "Frida", "ZZZZZ", true);
        user("u4", "+4", "Stranger", "yo", false);
        group("g1", "Friends group", true);
        group("g2", "Old group", false);

        // The expected results: contacts give u4, g1, u2 in that order, without the own uid, u3 or
        // the inactive g2; stored contacts and a search for "fri" give only u2; sorted contacts
        // give u3 then u2.
        assertEquals(asList("u4", "g1", "u2"), uids(db.getContacts()));
        assertEquals(singletonList("u2"), uids(db.getStoredContacts()));
        assertEquals(singletonList("u2"), uids(db.searchUsers("fri", false)));
        assertEquals(asList("u3", "u2"), uids(db.getSortedContacts()));
    }

    @Test
    public void userWithoutChatIsDeletedAndUnknownGroupLosesNoMember() {
        user("u2", P2, "Friend", "hey", true);
        // Removing a member from a group that does not exist returns without failing.
        db.removeGroupMember("noGroup", "u2");
        db.deleteUser("u2");
        // A user with no chat is deleted outright.
        assertNull(db.getUser("u2"));
    }

    @Test
    public void syncGroupFromServerAddsAndRemovesMembersAndAdmins() {
        user(me, MY_PHONE, "Fritz", "hi", true);
        user("u2", P2, "Friend", "hey", true);
        User old = user("u4", "+4", "Stranger", "yo", true);
        group("g1", "Old name", false);
        db.addGroupMember("g1", old);
        db.setGroupAdmin("g1", "u4", true);
        Map<String, Object> info = map("name", "Friends", "thumbImg", "thumb", "onlyAdminsCanPost", true);
        // Values are admin flags: me false, u2 and u3 true; u4 is missing, so it must leave the
        // group.
        Map<String, Object> users = map(me, false, "u2", true, "u3", true);

        List<String> notStored = db.syncGroupFromServer("g1", snapshot("groups/g1/info", info),
                snapshot("groups/g1/users", users));
        // u3 is not stored locally, so it is returned as not stored and left out of the members.
        assertEquals(singletonList("u3"), notStored);
        Group group = db.getUser("g1").getGroup();
        assertEquals(new HashSet<>(asList(me, "u2")), new HashSet<>(uids(group.getUsers())));
        assertEquals("Friends", db.getUser("g1").getUserName());
        assertTrue(group.isOnlyAdminsCanPost());
        // After the sync the group is listed in contacts, though it was created inactive.
        assertTrue(uids(db.getContacts()).contains("g1"));

        users.put("u2", false);
        db.syncGroupFromServer("g1", snapshot("groups/g1/info", info), snapshot("groups/g1/users", users));
        // Syncing again with u2 set to false removes u2 from the admins.
        assertFalse(group.getAdminUids().contains("u2"));
    }

    @Test
    public void statusesAreCutOffAndDeleted() {
        long now = System.currentTimeMillis();
        db.addStatus("u2", new Status("s1", "u2", now - 1000));
        // s1 is 1 s old and kept; s2 is 25 h old and cut off; my own s3 is left out, so the list
        // holds one user.
        db.addStatus("u3", new Status("s2", "u3", now - 25 * 3600 * 1000L));
        db.addStatus(me, new Status("s3", me, now));
        RealmResults<UserStatuses> list = db.getUserStatuses();
        assertEquals(1, list.size());

        db.addStatus("u3", new Status("s4", "u3", now));
        assertEquals(2, list.size());
        // u3, who now has s2 and s4, comes first, and both of its statuses are counted.
        assertEquals(2, list.get(0).getStatuses().size());

        // Statuses whose ids are missing from this list are deleted: s2 goes and u3 keeps only s4.
        db.deleteExpiredStatuses(asList("s1", "s4"));
        assertNull(db.getStatus("s2"));
        assertEquals(1, db.getUserStatusesById("u3").getStatuses().size());
    }

    @Test
    public void mediaJobsCallsAndBlockedEntries() {
        db.saveMediaJob(new MediaJob("m1", false));
        MediaJob voice = new MediaJob("m2", true);
        db.saveMediaJob(voice);
        // Job ids are given out in the order jobs are saved, here 1 and then 2.
        assertEquals(2, voice.getJobId());
        assertEquals(1, db.getJobId("m1", false));
        // Lookups are keyed by message id and the voice flag together, and a miss returns -1.
        assertEquals(-1, db.getJobId("m1", true));
        assertEquals("m2", db.getJobMessageId(2, true));
        db.deleteMediaJob("m1", false);
        assertEquals(-1, db.getJobId("m1", false));

        for (int i = 1; i <= 2; i++) {
            Call call = new Call();
            call.setCallId("c" + i); call.setTimestamp(i);
            db.saveRealmObject(call);
        }
        user("u2", P2, "Friend", "hey", true);
        db.setCallUser("u2", "c1");
        // Calls come newest timestamp first, so c2 leads.
        assertEquals("c2", db.getCalls().get(0).getCallId());
        // The search matches the linked user's name regardless of case, so "FRI" finds Friend's
        // call.
        assertEquals("c1", db.getCallsByUserName("FRI").get(0).getCallId());

        db.addBlockedEntry("u2", P2, true);
        db.addBlockedEntry("u2", P2, false);
        db.addBlockedEntry("u3", "+3", true);
        // Adding u2 twice keeps a single entry for it, so three calls leave two entries.
        assertEquals(2, db.getBlockedEntries().size());
        db.deleteBlockedEntry("u2");
        assertEquals(1, db.getBlockedEntries().size());
        // Deleting a report id that was never stored runs without throwing.
        db.deleteReport("r1");
    }
}
