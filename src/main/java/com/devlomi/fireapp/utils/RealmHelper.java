package com.devlomi.fireapp.utils;

import android.content.Context;

import com.devlomi.fireapp.model.realms.BlockedEntry;
import com.devlomi.fireapp.model.realms.Broadcast;
import com.devlomi.fireapp.model.realms.Call;
import com.devlomi.fireapp.model.realms.Chat;
import com.devlomi.fireapp.model.realms.Group;
import com.devlomi.fireapp.model.realms.GroupInfo;
import com.devlomi.fireapp.model.realms.Media;
import com.devlomi.fireapp.model.realms.MediaJob;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.Report;
import com.devlomi.fireapp.model.realms.SeenBy;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.model.realms.UserStatuses;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.google.firebase.database.DataSnapshot;

import org.greenrobot.eventbus.EventBus;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import module.engine.app.data.db.DBConstants;
import module.engine.app.data.db.MessageTypeHelper;
import module.engine.app.events.GroupActiveStateChanged;

/**
 * Each getInstance call builds a new helper, which gets its own Realm in the constructor. Objects
 * and results returned belong to that Realm and to the thread that made it. Methods that call
 * beginTransaction must not run while a transaction is already open on the same Realm, because
 * Realm rejects nested transactions.
 */
public class RealmHelper {
    private static RealmHelper instance;
    private Realm realm;

    private RealmHelper() {
        realm = Realm.i0();
    }

    public static RealmHelper getInstance() {
        return instance = new RealmHelper();
    }

    /**
     * Check if Chat Exists By Id
     */
    public boolean chatExists(String chatId) {
        RealmResults<Chat> chats = realm.t0(Chat.class).n(DBConstants.CHAT_ID, chatId).s();
        return !chats.isEmpty();
    }

    /**
     * Get chats that have unread messages, filtered by their mute flag
     */
    public List<Chat> getMutedUnreadChats() {
        return realm.t0(Chat.class).F("unReadCount", 0).E("isMuted", Boolean.TRUE).s().t(DBConstants.CHAT_TIMESTAMP, Sort.ASCENDING);
    }

    /**
     * Check if there are chats with unread messages, filtered by their mute flag
     */
    public boolean hasMutedChats() {
        return realm.t0(Chat.class).F("unReadCount", 0).E("isMuted", Boolean.TRUE).f() > 0L;
    }

    /**
     * Count chats that have unread messages, filtered by their mute flag
     */
    public long countUnreadChats() {
        return realm.t0(Chat.class).F("unReadCount", 0).E("isMuted", Boolean.TRUE).f();
    }

    /**
     * Sum of the unread counts of chats, filtered by their mute flag
     */
    public long sumUnreadCount() {
        return realm.t0(Chat.class).F("unReadCount", 0).E("isMuted", Boolean.TRUE).M("unReadCount").longValue();
    }

    /**
     * Check if Message Exists by Message ID
     */
    public boolean messageExists(String id) {
        RealmResults<Message> messages = realm.t0(Message.class).n(DBConstants.ID, id).s();
        return !messages.isEmpty();
    }

    /**
     * Mark the messages of a chat that were not sent by the current user as seen
     */
    public void markChatSeen(String chatId) {
        // Without a stored chat nothing is marked, even if messages with that chat id exist.
        Chat chat = getChat(chatId);
        if (chat == null) return;

        RealmQuery<Message> messages = realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId).G(DBConstants.FROM_ID, SessionManager.getUid()).F(DBConstants.TYPE, 9999).F(DBConstants.MESSAGE_STATE, 3);


        for (Message message : messages.s()) {
            // Each message is written in its own transaction.
            realm.beginTransaction();
            message.setMessageState(3);
            realm.e();
        }

    }

    /**
     * Set the state of the Message With Given Message Id
     */
    public void setMessageState(String messageId, int state) {
        Message message = getMessageById(messageId);
        if (message == null) return;
        realm.beginTransaction();
        message.setMessageState(state);
        realm.e();
    }

    /**
     * Get Message From Realm By Message Id
     */
    public Message getMessageById(String messageId) {
        return realm.t0(Message.class).n(DBConstants.ID, messageId).t();
    }

    /**
     * Get Messages From Realm By Message Id
     */
    public RealmResults<Message> getMessagesById(String messageId) {
        return realm.t0(Message.class).n(DBConstants.ID, messageId).s();
    }

    /**
     * Set ChatMuted Status true or false By Chat Id
     */
    public void setChatMuted(String chatId, boolean muted) {
        Chat chat = getChat(chatId);
        if (chat == null) return;

        realm.beginTransaction();
        chat.setMuted(muted);
        realm.e();
    }

    /**
     * Get all chats sorted by timestamp, newest first
     */
    public RealmResults<Chat> getChats() {
        return realm.t0(Chat.class).s()
                .t(DBConstants.CHAT_TIMESTAMP, Sort.DESCENDING);
    }

    /**
     * Get chats whose user name contains the given text
     */
    public RealmResults<Chat> getChatsByUserName(String searchName) {
        return realm.t0(Chat.class).e("user.userName", searchName, Case.INSENSITIVE).s();
    }

    /**
     * Delete Chat and its Messages from Realm
     */
    public void deleteChat(String chatId) {
        realm.beginTransaction();
        realm.t0(Chat.class).n(DBConstants.CHAT_ID, chatId).s().f();
        //deleting chat messages
        getChatMessages(chatId).e();
        realm.e();
    }

    /**
     * Delete all messages of a chat and optionally their local files
     */
    public void deleteChatMessages(String chatId, boolean deleteFiles) {
        RealmResults<Message> messages = realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId).s();
        // A chat with no messages returns before any transaction is opened.
        if (messages.isEmpty()) return;

        realm.beginTransaction();
        // Paths are read while the messages are still stored, before they are removed below.
        if (deleteFiles) {
            for (Message message : messages) {
                FileUtils.deleteFile(message.getLocalPath());
            }
        }
        messages.e();
        realm.e();
    }

    /**
     * Get All Chat Messages By Chat Id
     */
    public RealmResults<Message> getChatMessages(String chatId) {
        return realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId).s()
                .s(DBConstants.TIMESTAMP);
    }

    /**
     * Get Last 7 Unseen messages in All Chats
     */
    public List<Message> getLastUnseenMessages() {
        RealmResults<Message> messages = realm.t0(Message.class).G(DBConstants.FROM_ID, SessionManager.getUid())
                .F(DBConstants.TYPE, 9999)
                .F(DBConstants.TYPE, 31)
                .F(DBConstants.MESSAGE_STATE, 3)
                .l("isSeen", Boolean.FALSE)
                .s().t(DBConstants.TIMESTAMP, Sort.DESCENDING);


        // limit for 7
        List<Message> limitedList = new ArrayList<>();
        // Keeps at most seven results: 10 results give the first 7, and 3 give all 3. The kept
        // slice is then reversed, so the first result ends up last.
        int size = messages.size() < 7 ? messages.size() : 7;
        limitedList.addAll(messages.subList(0, size));
        Collections.reverse(limitedList);

        return limitedList;
    }

    /**
     * Mark Messages Deleted
     */
    public void markMessagesDeleted(String id) {
        RealmResults<Message> messages = getMessagesById(id);

        //If there are no messages with this id then it is the id of a deleted group
        if (messages.isEmpty()) {
            deleteGroupById(id);
            return;
        }

        // All messages sharing the id are changed in one transaction. deleteMedia below writes
        // without opening a transaction of its own, so the call must stay inside this block.
        realm.beginTransaction();
        for (Message message : messages) {
            // Messages already of a deleted type are skipped. A repeated call therefore neither
            // deletes files again nor lowers the unread count a second time.
            if (!MessageTypeHelper.isDeletedType(message.getType())) {
                //delete the local file of the message
                if (message.hasLocalMedia()) {
                    FileUtils.deleteFile(message.getLocalPath());
                    // The path is cleared so that the file is not deleted a second time later.
                    message.setLocalPath(null);

                }

                //mark message Deleted by Type
                message.setType(MessageTypeHelper.isMediaType(message.getType()) ? 30 : 31);


                //remove the message from the unread messages of the chat
                Chat chat = getChat(message.getChatId());
                if (chat != null) {
                    boolean wasUnread = chat.getUnreadMessages().remove(message);

                    //remove from chat unread messages count
                    int count = chat.getUnReadCount();
                    // The count drops only when the message really was in the unread list, and it
                    // never goes below zero. For example, a count of 0 with a listed message stays
                    // 0.
                    if (wasUnread && count > 0) {
                        count--;
                        chat.setUnReadCount(count);
                    }

                }

                deleteMedia(id);
            }


        }
        realm.e();

    }

    /**
     * Delete Media by Message Id
     */
    private void deleteMedia(String mediaId) {
        RealmObject media = getMedia(mediaId);
        if (media == null) {
            return;
        }
        media.deleteFromRealm();
    }

    /**
     * set Message Star
     */
    public void setMessageStarred(String id) {
        Message message = getMessageById(id);
        if (message == null) return;

        // An already starred message returns before a transaction is opened. Nothing here clears
        // the star.
        if (message.isStarred())
            return;

        realm.beginTransaction();
        message.setStarred(true);
        realm.e();
    }

    /**
     * Set Message Star From Chat
     */
    public void setMessageStarredByChat(String id, String mId) {
        Message message = getMessage(id, mId);
        if (message == null) return;

        if (message.isStarred())
            return;

        realm.beginTransaction();
        message.setStarred(true);
        realm.e();
    }

    /**
     * Get Call By Call Id
     */
    public Call getCall(String callId) {
        return realm.t0(Call.class).n("callId", callId).t();

    }

    /**
     * Get Messages By Chat ID filtered by message state
     */
    public RealmResults<Message> getUnseenMessages(String id) {
        return realm.t0(Message.class).n(DBConstants.CHAT_ID, id)
                .F(DBConstants.MESSAGE_STATE, 3)
                .s();
    }

    /**
     * Get messages of a chat not sent by the current user, filtered by message state
     */
    public RealmResults<Message> getMessagesByUser(String id) {
        return realm.t0(Message.class).n(DBConstants.CHAT_ID, id)
                .G(DBConstants.FROM_ID, SessionManager.getUid())
                .F(DBConstants.MESSAGE_STATE, 3)
                .s();


    }

    /**
     * Get voice messages of a chat that are not marked as seen
     */
    public RealmResults<Message> getUnseenVoiceMessages(String chatId) {
        return realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId)
                .m(DBConstants.TYPE, 11)
                .l(DBConstants.VOICE_MESSAGE_SEEN, Boolean.FALSE)
                .s();
    }

    /**
     * Get messages of a chat from the given user with message state 1 or 2
     */
    public RealmResults<Message> getMessagesFromUser(String chatId, String fromId) {
        return realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId).n(DBConstants.FROM_ID, fromId).m(DBConstants.MESSAGE_STATE, 1).I()
                .n(DBConstants.CHAT_ID, chatId).n(DBConstants.FROM_ID, fromId).m(DBConstants.MESSAGE_STATE, 2)
                .s();
    }


    /*
    MEDIA JOBS
     */

    /**
     * Save a MediaJob
     */
    public void saveMediaJob(MediaJob mediaJob) {
        realm.beginTransaction();
        realm.W(mediaJob);
        realm.e();
    }

    /**
     * Get next autoincrement job id
     */
    public int nextJobId() {
        Number currentIdNum = realm.t0(MediaJob.class).C("jobId");
        int nextID;
        // When the query gives null, ids start at 1; otherwise the result is the value plus one,
        // for example 41 gives 42. Nothing is written here, so two calls before a job is saved
        // return the same id.
        if (currentIdNum == null) {
            nextID = 1;
        } else {
            nextID = currentIdNum.intValue() + 1;
        }
        return nextID;
    }


    /**
     * Get active groups and contacts, excluding the current user and users with status "ZZZZZ", sorted by name
     */
    public RealmResults<User> getContacts() {
        return realm.t0(User.class).l("isGroupBool", Boolean.TRUE).l("group.isActive", Boolean.TRUE).I()
                .l("isGroupBool", Boolean.FALSE)
                .D().w("phone", new String[]{PhoneUtils.getMyPhone()}).D().w("status", new String[]{"ZZZZZ"})
                .s().t("userName", Sort.DESCENDING);

    }

    /**
     * get Sorted Contacts by name and exclude groups
     */
    public RealmResults<User> getSortedContacts() {
        return realm.t0(User.class)
                .D().w("phone", new String[]{PhoneUtils.getMyPhone()})
                .l("isGroupBool", Boolean.FALSE)
                .l("isStoredInContacts", Boolean.TRUE)
                .s().t("status", Sort.ASCENDING)
                .s("userName");


    }

    /**
     * Get Stored Contacts Sorted Alphabetically
     */
    public RealmResults<User> getStoredContacts() {
        return realm.t0(User.class)
                .D().w("phone", new String[]{PhoneUtils.getMyPhone()})
                .l("isGroupBool", Boolean.FALSE)
                .l("isStoredInContacts", Boolean.TRUE)
                .D().w("status", new String[]{"ZZZZZ"})
                .s().s("userName");
    }


    /**
     * search Users by user name or phone
     */
    public RealmResults<User> searchUsers(String name, boolean isGroup) {
        RealmQuery<User> query = realm.t0(User.class).D().w("phone", new String[]{PhoneUtils.getMyPhone()}).D().w("status", new String[]{"ZZZZZ"});
        if (isGroup) {
            query.e("userName", name, Case.INSENSITIVE).l("group.isActive", Boolean.TRUE).l("isGroupBool", Boolean.TRUE).I()
                    .e("userName", name, Case.INSENSITIVE).l("isGroupBool", Boolean.FALSE).I()
                    .d("phone", name).l("isGroupBool", Boolean.TRUE).l("group.isActive", Boolean.TRUE).I()
                    .d("phone", name).l("isGroupBool", Boolean.FALSE);

        } else {
            query.l("isStoredInContacts", Boolean.TRUE).l("isGroupBool", Boolean.FALSE).e("userName", name, Case.INSENSITIVE).I()
                    .l("isStoredInContacts", Boolean.TRUE).l("isGroupBool", Boolean.FALSE).d("phone", name)

            ;
        }

        query.K("userName", Sort.DESCENDING);
        return query.s();
    }

    /**
     * search all available Users by name or phone
     */
    public RealmResults<User> searchAllUsers(String name, boolean isGroup) {
        RealmQuery<User> query = null;
        if (isGroup) {

            query = realm.t0(User.class)
                    .e("userName", name, Case.INSENSITIVE).l("group.isActive", Boolean.TRUE).l("isGroupBool", Boolean.TRUE).I()
                    .e("userName", name, Case.INSENSITIVE).l("isGroupBool", Boolean.FALSE).I()
                    .d("phone", name).l("isGroupBool", Boolean.TRUE).l("group.isActive", Boolean.TRUE).I()
                    .d("phone", name).l("isGroupBool", Boolean.FALSE)
                    .D().w("phone", new String[]{PhoneUtils.getMyPhone()});

        } else {
            query = realm.t0(User.class)

                    .l("isStoredInContacts", Boolean.TRUE).l("isGroupBool", Boolean.FALSE).e("userName", name, Case.INSENSITIVE).I()
                    .l("isStoredInContacts", Boolean.TRUE).l("isGroupBool", Boolean.FALSE).d("phone", name)
                    .D().w("phone", new String[]{PhoneUtils.getMyPhone()});

        }

        return query.s();
    }


    /**
     * get User By Phone Number
     */
    public User getUserByPhone(String phone) {
        return realm.t0(User.class).n("phone", phone).t();
    }


    /**
     * Get Chat Messages of certain types and states sorted by timestamp
     */
    public List<Message> getLastMessages(String chatId) {
        RealmQuery<Message> query = realm.t0(Message.class).n(DBConstants.CHAT_ID, chatId).m(DBConstants.TYPE, 2).I()
                .n(DBConstants.CHAT_ID, chatId).m(DBConstants.TYPE, 4).m(DBConstants.DOWNLOAD_UPLOAD_STATE, 2).I()
                .n(DBConstants.CHAT_ID, chatId).m(DBConstants.TYPE, 5).I()
                .n(DBConstants.CHAT_ID, chatId).m(DBConstants.TYPE, 6).m(DBConstants.DOWNLOAD_UPLOAD_STATE, 2);
        return query.s().s(DBConstants.TIMESTAMP);
    }

    /**
     * Get the last 6 messages in ascending order, or the given list itself when it has 6 or fewer messages
     */
    public List<Message> getLastMessagesLimited(RealmList<Message> messages) {
        List<Message> newListMessages = messages;
        List<Message> sortedMessages = messages.F(DBConstants.TIMESTAMP, Sort.DESCENDING);
        //Take Only Last 6 items
        if (messages.size() > 6) {
            newListMessages = new ArrayList<Message>(sortedMessages.subList(0, 6));
            Collections.reverse(newListMessages);
        }

        return newListMessages;
    }


    /**
     * Search Message in messages by ChatId
     */
    public RealmResults<Message> getMessagesByChatAndText(String id, String search) {
        RealmQuery<Message> query = realm.t0(Message.class).n(DBConstants.CHAT_ID, id).e(DBConstants.CONTENT, search, Case.INSENSITIVE)
                .m(DBConstants.TYPE, 1).I()
                .n(DBConstants.CHAT_ID, id).e(DBConstants.CONTENT, search, Case.INSENSITIVE).m(DBConstants.TYPE, 3);

        return query.s();
    }

    /**
     * Get Media by Message Id
     */
    public Media getMedia(String messageId) {

        return realm.t0(Media.class).n(DBConstants.ID, messageId).t();

    }

    /**
     * Add Media Placeholder
     */
    public void addMediaPlaceholder(String mediaId) {
        Media media = new Media(mediaId);
        saveRealmObject(media);
    }

    /**
     * Get the message id of a media job by its job id
     */
    public String getJobMessageId(int id, boolean isVoiceMessage) {
        MediaJob mediaJob = realm.t0(MediaJob.class).m("jobId", id).l("isVoiceMessage", isVoiceMessage).t();

        if (mediaJob != null) {
            return mediaJob.getMessageId();
        }

        // An empty string means no job matched, so callers must test for it rather than for null.
        return "";
    }


    /**
     * Get the job id of a message's media job
     */
    public int getJobId(String id, boolean isVoiceMessage) {

        MediaJob mediaJob = realm.t0(MediaJob.class).n("id", id).l("isVoiceMessage", isVoiceMessage).t();

        if (mediaJob != null) {
            return mediaJob.getJobId();
        }

        // -1 means no job matched.
        return -1;
    }

    /**
     * Delete media Job
     */
    public void deleteMediaJob(String id, boolean isVoiceMessage) {
        MediaJob mediaJob = realm.t0(MediaJob.class).n("id", id).l("isVoiceMessage", isVoiceMessage).t();

        if (mediaJob == null)
            return;

        realm.beginTransaction();
        mediaJob.deleteFromRealm();
        realm.e();

    }


    /**
     * Save Message then Create Chat From it if it does not exist
     */
    public void saveMessageAndCreateChat(Context context, Message message, String chatName) {
        // The message is saved first because updateChatFromMessageId reads it back from realm by
        // id and chat when it sets the last message.
        saveRealmObject(message);
        createChatFromMessage(context, message, chatName);
    }

    /**
     * Save Message then Create Chat From it and the Recipient User if it does not exist
     */
    public void saveMessageAndCreateChatUser(Message message, User realmUser) {
        saveRealmObject(message);
        createChatFromMessageUser(message, realmUser);
    }


    /**
     * Create New Chat From Messages
     */
    public void createChatFromMessage(Context context, Message message, String chatName) {

        String chatId = message.getChatId();
        if (!chatExists(chatId)) {
            //make chat and add it to realm
            Chat chat = new Chat();
            chat.setChatId(chatId);

            // For a new chat the user is built from chatName alone. chatName becomes the phone and
            // the source of the formatted name, and the uid is the chat id.
            User unknown_user = new User();
            unknown_user.setPhone(chatName);
            unknown_user.setUserName(ContactUtils.formatPhone(chatName));
            unknown_user.setStoredInContacts(ContactUtils.isStoredInContacts(context, unknown_user.getPhone()));
            unknown_user.setUid(chatId);
            chat.setUser(unknown_user);
            chat.setNotificationId(nextNotificationId());
            // This is a provisional timestamp in milliseconds; updateChatFromMessageId below
            // replaces it with the message's timestamp.
            chat.setLastMessageTimestamp(String.valueOf(new Date().getTime()));

            saveRealmObject(unknown_user);
            saveRealmObject(chat);

        }

        // This runs for new and existing chats alike, so the last message always moves to this
        // message.
        updateChatFromMessageId(chatId, message);


    }

    /**
     * Create Chat From Message object and The Recipient User Object
     */
    public void createChatFromMessageUser(Message message, User realmUser) {

        String chatId = message.getChatId();
        if (!chatExists(chatId)) {
            //make chat and add it to realm
            Chat chat = new Chat();
            chat.setChatId(chatId);
            chat.setUser(realmUser);
            chat.setNotificationId(nextNotificationId());
            chat.setLastMessageTimestamp(String.valueOf(new Date().getTime()));
            saveRealmObject(chat);
        }
        updateChatFromMessageId(chatId, message);

    }

    /**
     * Create Chat From User Object
     */
    public void createChatForUser(User realmUser) {
        // The user's uid also serves as the chat id.
        String chatId = realmUser.getUid();
        if (!chatExists(chatId)) {
            //make chat and add it to realm
            Chat chat = new Chat();
            chat.setChatId(chatId);
            chat.setUser(realmUser);

            // With no message, the creation time in milliseconds stands as the chat timestamp.
            chat.setLastMessageTimestamp(String.valueOf(new Date().getTime()));
            chat.setNotificationId(nextNotificationId());
            saveRealmObject(chat);
        }


    }


    /**
     * Add Message to the unread messages of the Related Chat
     */
    public void addMessageToChat(String messageId, String chatId) {
        Message message = getMessage(messageId, chatId);
        if (message == null) return;

        Chat chat = getChat(chatId);
        if (chat != null) {
            int currentUnreadCount = chat.getUnReadCount();
            RealmList<Message> mMessages = chat.getUnreadMessages();
            realm.beginTransaction();
            // Nothing checks whether the message is already in the unread list. A message added
            // twice is listed twice and counted twice.
            mMessages.add(message);
            chat.setUnReadCount(currentUnreadCount + 1);
            // Only the first message added while the id is empty becomes the first unread message.
            // getFirstUnreadMessageId must not return null.
            if (chat.getFirstUnreadMessageId().equals("")) {
                chat.setFirstUnreadMessageId(message.getMessageId());
            }

            realm.e();

        }

    }

    /*
    GROUP ACTIONS
     */


    /**
     * Update Group Name
     */
    public void setGroupName(String groupId, String groupName) {
        Group group = realm.t0(Group.class).n("groupId", groupId).t();
        if (group == null) return;

        realm.beginTransaction();
        group.setName(groupName);
        realm.e();
    }

    /**
     * Cache the group's invite code
     */
    public void setGroupInviteCode(String groupId, String inviteCode) {
        Group group = realm.t0(Group.class).n("groupId", groupId).t();
        if (group != null) realm.g0(r -> group.setInviteCode(inviteCode));
    }


    /**
     * Sync group info, members and admins with the server data
     *
     * @return ids of members that are not stored locally
     */
    public List<String> syncGroupFromServer(String groupId, DataSnapshot usersSnapshot, DataSnapshot adminsSnapshot) {
        // Returns null when groupId names no stored user. Otherwise it returns the ids of server
        // members that have no local User, which is an empty list when all are known. The stored
        // user must have a group, a non-null name and a non-null thumb. usersSnapshot must hold
        // onlyAdminsCanPost, because that value is unboxed below.
        User user = getUser(groupId);
        if (user == null) return null;
        Group group = user.getGroup();
        Boolean admin_can_send = usersSnapshot.child("onlyAdminsCanPost").getValue(Boolean.class);
        String groupName = usersSnapshot.child("name").getValue(String.class);
        String thumbImg = usersSnapshot.child("thumbImg").getValue(String.class);
        // admins holds group.getUsers(), the member list, not the admin ids. The admin ids are in
        // admins_id_realmstring.
        RealmList<User> admins = group.getUsers();
        RealmList<String> admins_id_realmstring = group.getAdminUids();

        List<String> users_not_found = new ArrayList<>();
        List<String> users = new ArrayList<>();
        List<String> old_user_id_realm = new ArrayList<>();

        // The member ids are copied before the transaction starts because the loop below adds to
        // and removes from that same list.
        for (User user_id : group.getUsers()) {
            old_user_id_realm.add(user_id.getUid());
        }

        realm.beginTransaction();

        if (group.isOnlyAdminsCanPost() != admin_can_send.booleanValue())
            group.setOnlyAdminsCanPost(admin_can_send);

        if (!user.getUserName().equals(groupName))
            user.setUserName(groupName);

        if (!user.getThumbImg().equals(thumbImg)) {
            user.setThumbImg(thumbImg);

        }


        // Every child of adminsSnapshot counts as a current member, keyed by uid, with a boolean
        // admin flag as its value. A member missing from adminsSnapshot is treated as removed, so
        // non-admins must appear with false. Each value is unboxed, so a null value fails.
        for (DataSnapshot userSnapshot : adminsSnapshot.getChildren()) {
            String u_id = userSnapshot.getKey();
            Boolean isAdmin = userSnapshot.getValue(Boolean.class);
            users.add(u_id);
            if (isAdmin) {
                //set this user as admin if not already admin
                if (!admins_id_realmstring.contains(u_id))
                    admins_id_realmstring.add(u_id);

            } else {
                //this user is no longer admin so remove him from admins list
                if (admins_id_realmstring.contains(u_id)) {
                    admins_id_realmstring.remove(u_id);
                }
            }


        }

        // removed_users_x is the same list as users, the server member ids. Each id returned by
        // ListUtils.diff is added when it is in that list and removed from the members otherwise.
        List<String> added_users_x = ListUtils.diff(old_user_id_realm, users);
        List<String> removed_users_x = users;

        for (String u_id : added_users_x) {

            //user is in the server list, add him to the group
            if (removed_users_x.contains(u_id)) {
                User userRealm = getUser(u_id);
                if (userRealm != null) {
                    // The member is appended without a contains check.
                    admins.add(userRealm);
                    Boolean isAdmin = adminsSnapshot.child(u_id).getValue(Boolean.class);
                    if (isAdmin && !admins_id_realmstring.contains(u_id)) {
                        //set this user as admin
                        admins_id_realmstring.add(u_id);
                    }

                } else {
                    //user is not stored locally, return his id so he can be fetched
                    users_not_found.add(u_id);
                }

                // The current user makes the group active even when their own User is not stored
                // locally.
                if (u_id.equals(SessionManager.getUid())) {
                    //current user is in the group
                    group.setActive(true);

                    // The event is posted while the transaction is still open. A subscriber that
                    // runs on this thread and begins its own transaction would meet the one
                    // already open.
                    EventBus.getDefault().post(new GroupActiveStateChanged(groupId, true));

                }


            } else {
                //user is no longer in the server list so remove him from the group
                User userDeletedRealm = ListUtils.findUserByUid(u_id, admins);
                // A removed id with no matching member changes nothing, and the active flag stays
                // as it was.
                if (userDeletedRealm != null) {
                    admins.remove(userDeletedRealm);
                    if (u_id.equals(SessionManager.getUid())) {
                        group.setActive(false);

                        EventBus.getDefault().post(new GroupActiveStateChanged(groupId, false));

                    }
                }

            }
        }


        realm.e();

        return users_not_found;

    }


    /**
     * Get User BY id
     */
    public User getUser(String id) {
        return realm.t0(User.class).n("uid", id).t();
    }

    /**
     * get Chat By Chat Id from realm database
     */
    public Chat getChat(String id) {
        return realm.t0(Chat.class).n(DBConstants.CHAT_ID, id).t();
    }

    /**
     * Add or Remove a user from the group admins
     */
    public void setGroupAdmin(String groupId, String userId, boolean admin) {
        User user = getUser(groupId);
        if (user == null || user.getGroup() == null) {
            return;
        }

        realm.beginTransaction();
        RealmList<String> admins = user.getGroup().getAdminUids();
        // Removal needs no contains check; adding checks first so that each id is kept only once.
        if (!admin) {
            admins.remove(userId);

        } else if (!admins.contains(userId)) {
            //make it Admin
            admins.add(userId);

        }

        realm.e();


    }

    /**
     * Set User Status
     */
    public void setUserStatus(String userId, String status_) {
        User user = getUser(userId);
        if (user == null) return;

        realm.g0(r -> user.setStatus(status_));
    }


    /**
     * Set whether only admins can post in the group
     */
    public void setGroupActive(String admin, boolean apply) {
        User user = getUser(admin);
        if (user == null) return;


        // The user must have a group. The method returns before opening a transaction when the
        // flag already matches.
        if (user.getGroup().isOnlyAdminsCanPost() == apply)
            return;

        realm.beginTransaction();
        user.getGroup().setOnlyAdminsCanPost(apply);
        realm.e();
    }


    /**
     * Remove Group Member From Group
     */
    public void removeGroupMember(String groupId, String memberId) {
        User groupRealm = getUser(groupId);
        User member = getUser(memberId);
        // A member with no stored User is not removed, not even from the admin ids.
        if (groupRealm == null || groupRealm.getGroup() == null || member == null) {
            return;
        }
        RealmList<User> groupMembers = groupRealm.getGroup().getUsers();
        RealmList<String> admins = groupRealm.getGroup().getAdminUids();


        realm.beginTransaction();
        groupMembers.remove(member);
        if (admins.contains(memberId)) {
            admins.remove(memberId);
        }

        realm.e();
    }


    /**
     * Add Group Members To Group
     */
    public void addGroupMembers(String groupId, ArrayList<User> members) {
        User groupRealm = getInstance().getUser(groupId);
        if (groupRealm == null || groupRealm.getGroup() == null) {
            return;
        }
        if (groupRealm.getGroup().getUsers() == null) {
            return;
        }


        RealmList<User> group_members = groupRealm.getGroup().getUsers();

        realm.beginTransaction();
        // Unlike in addGroupMember, members already present are appended again.
        group_members.addAll(members);
        realm.e();
    }

    /**
     * add Group Member To Group
     */
    public void addGroupMember(String groupId, User user) {
        User groupRealm = getInstance().getUser(groupId);
        if (groupRealm == null || groupRealm.getGroup() == null) {
            return;
        }
        if (groupRealm.getGroup().getUsers() == null) {
            return;
        }


        RealmList<User> group_members = groupRealm.getGroup().getUsers();

        if (group_members.contains(user))
            return;

        realm.beginTransaction();
        group_members.add(user);
        realm.e();
    }

    /**
     * Mark group inactive, clear its admins and remove the current user from its members
     */
    public void exitGroup(String groupId) {
        User groupRealm = getInstance().getUser(groupId);
        if (groupRealm == null || groupRealm.getGroup() == null) {
            return;
        }
        Group group = groupRealm.getGroup();
        realm.beginTransaction();
        group.setActive(false);
        // All admin ids are cleared, not just the current user's.
        group.getAdminUids().clear();
        RealmList<User> group_members = group.getUsers();
        User currentUser = PhoneUtils.getMyUser();
        if (group_members.contains(currentUser)) {
            group_members.remove(currentUser);
        }
        realm.e();
    }

    /**
     * Delete current user statuses that are not listed in statusIds
     */
    public void deleteExpiredStatuses(List<String> statusIds) {

        // Each deleteStatus call opens its own transaction, so this method must run outside one.
        // An empty statusIds deletes every status returned by getStatuses.
        RealmResults<Status> statuses = getStatuses();
        for (Status status : statuses) {
            if (!statusIds.contains(status.getStatusId())) {
                deleteStatus(status.getUserId(), status.getStatusId());
            }
        }

    }


    /**
     * Set Chat Timestamp(used for sorting the chats)
     */
    private void setChatTimestamp(Chat chat, String timeStamp) {

        // This opens its own transaction, so callers must not hold one.
        realm.beginTransaction();
        chat.setLastMessageTimestamp(timeStamp);
        realm.e();
    }


    /**
     * Get next autoincrement notification id
     */
    public int nextNotificationId() {

        Number currentIdNum = realm.t0(Chat.class).C("notificationId");
        int nextID;
        // Same rule as nextJobId: null gives 1, otherwise the value plus one. The chat must be
        // saved before the next call, or the id repeats.
        if (currentIdNum == null) {
            nextID = 1;
        } else {
            nextID = currentIdNum.intValue() + 1;
        }
        return nextID;
    }


    /**
     * Update Username
     */
    public void updateUserName(String uid, final String username) {
        final User user = getUser(uid);
        if (user == null) {
            return;

        }
        realm.beginTransaction();
        user.setUserName(username);
        realm.e();
    }


    /**
     * Update User Thumb Image
     */
    public void setUserThumb(String uid, String img) {
        User user = realm.t0(User.class).n("uid", uid).t();

        if (user == null) {
            return;
        }

        realm.beginTransaction();
        user.setThumbImg(img);
        realm.X(user);
        realm.e();
    }


    public void setUserBlocked(User user, final boolean isBlocked) {
        if (user == null) {
            return;
        }

        realm.beginTransaction();
        user.setBlocked(isBlocked);
        realm.X(user);
        realm.e();
    }


    /**
     * Update User Photo If did not Set Before or updated Now
     *
     * @param oldThumbImg Old Thumb Image Path to delete it from local
     */
    public void updateUserPhoto(String uid, String photo_url, String thumbImg, String oldThumbImg) {
        final User user = realm.t0(User.class).n("uid", uid).t();

        if (user == null) {
            return;
        }

        // The local photo path is always overwritten, even when the photo URL is unchanged. The
        // old thumb file is deleted only after the new path is set.
        realm.beginTransaction();

        if (user.getPhoto() == null || !user.getPhoto().equals(photo_url)) {
            user.setPhoto(photo_url);
        }
        user.setUserLocalPhoto(thumbImg);
        realm.e();

        //delete old thumb image
        FileUtils.deleteFile(oldThumbImg);


    }

    /**
     * Set the time the user image was last fetched
     */
    public void setLastTimeFetchedImage(String uid, long time) {
        final User user = getUser(uid);
        if (user != null) {
            realm.g0(r -> user.setLastTimeFetchedImage(time));
        }
    }

    /**
     * Update stored user status, name, thumb, contact flag and app version
     */
    public void updateUserInfo(User user, User storedUser, String userName, boolean isStoredInContacts) {
        realm.beginTransaction();
        // Each field is written only when it differs, and a null stored value always takes the new
        // one.
        if (storedUser.getStatus() == null || !storedUser.getStatus().equals(user.getStatus())) {
            storedUser.setStatus(user.getStatus());
        }

        if (storedUser.getUserName() == null || !storedUser.getUserName().equals(userName)) {
            storedUser.setUserName(userName);
        }

        if (storedUser.getThumbImg() == null || !storedUser.getThumbImg().equals(user.getThumbImg())) {
            storedUser.setThumbImg(user.getThumbImg());
        }

        if (storedUser.isStoredInContacts() != isStoredInContacts) {
            storedUser.setStoredInContacts(isStoredInContacts);
        }

        // Two null app versions count as equal and leave the field untouched.
        if (storedUser.getAppVer() == null ? user.getAppVer() != null : !storedUser.getAppVer().equals(user.getAppVer())) {
            storedUser.setAppVer(user.getAppVer());
        }
        realm.e();
    }


    /**
     * get Statuses Sorted by if All Seen And Timestamp
     */
    public RealmResults<UserStatuses> getUserStatuses() {
        RealmQuery<UserStatuses> query = realm.t0(UserStatuses.class).D()
                .w("userId", new String[]{SessionManager.getUid()})
                .c("lastStatusTimestamp", TimeHelper.getStatusesCutoffTime(), Long.MAX_VALUE)
                .A("statuses");
        return query.s().F("areAllSeen", Sort.ASCENDING, "lastStatusTimestamp", Sort.DESCENDING);


    }

    /**
     * Get Statuses by User Name
     */
    public RealmResults<UserStatuses> getStatusesByUserName(String searchName) {
        RealmQuery<UserStatuses> query = realm.t0(UserStatuses.class).D()
                .w("userId", new String[]{SessionManager.getUid()})
                .c("lastStatusTimestamp", TimeHelper.getStatusesCutoffTime(), new Date().getTime())
                .e("user.userName", searchName, Case.INSENSITIVE);
        return query.s().F("areAllSeen", Sort.ASCENDING, "lastStatusTimestamp", Sort.DESCENDING);
    }

    /**
     * Get Calls by User Name
     */
    public RealmResults<Call> getCallsByUserName(String searchName) {
        RealmQuery<Call> query = realm.t0(Call.class).e("user.userName", searchName, Case.INSENSITIVE);
        return query.s().t(DBConstants.TIMESTAMP, Sort.DESCENDING);
    }

    /**
     * Get User Statuses By User Id
     */
    public UserStatuses getUserStatusesById(String uid) {
        RealmQuery<UserStatuses> query = realm.t0(UserStatuses.class).n("userId", uid).A("statuses");
        return query.t();
    }

    /**
     * Set StatusAll Seens
     */
    public void setStatusAllSeen(String uid) {
        UserStatuses statuses = getUserStatusesById(uid);
        if (statuses == null) return;

        realm.beginTransaction();

        statuses.setAreAllSeen(true);

        realm.e();

    }

    /**
     * Get all Calls sorted by timestamp, newest first
     */
    public RealmResults<Call> getCalls() {
        RealmQuery<Call> query = realm.t0(Call.class);
        return query.s().t(DBConstants.TIMESTAMP, Sort.DESCENDING);
    }

    /**
     * Get  Statuses By Id
     */
    public RealmResults<Status> getStatusesById(String status_id) {
        RealmQuery<Status> query = realm.t0(Status.class).n("statusId", status_id);
        return query.s();
    }

    /**
     * Get Statuses of users other than the current user
     */
    public RealmResults<Status> getStatuses() {
        RealmQuery<Status> query = realm.t0(Status.class).G("userId", SessionManager.getUid());
        return query.s();
    }


    /**
     * Get Status By Status Id
     */
    public Status getStatus(String statusId) {
        return realm.t0(Status.class).n("statusId", statusId).t();
    }


    /**
     * Set Status As Seen
     */
    public void setStatusSeen(String statusId) {
        Status status = getStatus(statusId);
        if (status == null) {
            return;
        }

        realm.beginTransaction();
        status.setSeen(true);
        realm.e();
    }

    /**
     * Mark Status Seen Count As Sent
     */
    public void setStatusSeenCountSent(String statusId) {
        Status status = getStatus(statusId);
        if (status == null) {
            return;
        }

        realm.beginTransaction();
        status.setSeenCountSent(true);
        realm.e();


    }

    /**
     * delete Status by UID and Status Id
     * and delete its local file if it is not a status of the current user
     */
    public void deleteStatus(String uid, String statusId) {

        Status status = getStatus(statusId);

        UserStatuses user = getUserStatusesById(uid);
        // Nothing happens unless both the status and the uid's status list are stored.
        if (status == null || user == null) {
            return;
        }

        realm.beginTransaction();

        // Only other users' status files are deleted; the current user's own file stays on disk.
        if (!uid.equals(SessionManager.getUid())) {
            if (status.getLocalPath() != null)
                FileUtils.deleteFile(status.getLocalPath());
        }


        RealmList<Status> statuses = user.getStatuses();
        // The status is taken out of the list before it is deleted from realm, within the same
        // transaction.
        statuses.remove(status);

        status.deleteFromRealm();
        realm.e();
    }


    /**
     * add Status To User
     */
    public void addStatus(String uid, Status status) {
        //add status object to user
        UserStatuses user = getUserStatusesById(uid);


        User statusUser = getUser(uid);

        realm.beginTransaction();

        // With no entry for uid yet, a new one is created holding just this status, with its
        // timestamp as the last one. statusUser is null when the user is not stored.
        if (user == null) {
            RealmList<Status> statusList = new RealmList<>();
            statusList.add(status);

            long lastStatusTimestamp = status.getTimestamp();
            user = new UserStatuses(uid, lastStatusTimestamp, statusUser, statusList);

            realm.X(user);
        } else {
            RealmList<Status> statuses = user.getStatuses();

            // A status already in the list changes nothing, including the seen flag. A new status
            // resets areAllSeen and sets the last timestamp to its own, even if it is older than
            // the others.
            if (!statuses.contains(status)) {
                statuses.add(status);
                user.setLastStatusTimestamp(status.getTimestamp());
                user.setUser(statusUser);
                user.setAreAllSeen(false);
            }

        }
        realm.e();
    }

    public void addBroadcastRecipient(String broadcastId, User user) {
        Broadcast broadcast = findBroadcast(broadcastId);
        if (broadcast == null) {
            return;
        }

        RealmList<User> recipients = broadcast.getUsers();
        if (recipients == null) {
            return;
        }

        realm.beginTransaction();
        // There is no duplicate check, so the same user can be added twice.
        recipients.add(user);
        realm.e();
    }

    private Broadcast findBroadcast(String broadcastId) {
        RealmQuery<Broadcast> query = realm.t0(Broadcast.class)
                .n("broadcastId", broadcastId);

        return query.t();
    }

    public void removeBroadcastRecipient(String broadcastId, String recipientUid) {
        Broadcast broadcast = findBroadcast(broadcastId);
        if (broadcast == null) {
            return;
        }

        RealmList<User> recipients = broadcast.getUsers();

        realm.beginTransaction();
        User userToRemove = ListUtils.findUserByUid(recipientUid, recipients);
        recipients.remove(userToRemove);
        realm.e();

    }


    /**
     * add Seen By in a particular status
     */
    public void addSeenBy(String u_id, List<SeenBy> seenByList) {
        // The argument is looked up as a status id.
        Status status = getStatus(u_id);

        if (status == null) return;

        realm.g0(r -> {
            RealmList<SeenBy> seenByRealmList = status.getSeenBy();

            //add newly seen only
            for (SeenBy seenBy : seenByList) {
                // Entries already present are not added again, so repeating a list adds nothing.
                // Duplicates inside seenByList are also added only once, since each add is seen by
                // the next contains check.
                if (!seenByRealmList.contains(seenBy)) {
                    seenByRealmList.add(seenBy);


                }
            }
        });


    }

    /**
     * set Status Local Path
     */
    public void setStatusLocalPath(String u_id, String local_path) {
        Status status = getStatus(u_id);
        if (status == null) {
            return;
        }

        realm.beginTransaction();
        status.setLocalPath(local_path);
        realm.e();
    }

    /**
     * Update Status Seen Count
     */
    public void setStatusSeenCount(String status_id, int seenCount) {
        Status status = getStatus(status_id);
        if (status == null) {
            return;
        }

        // skip the transaction when the count did not change
        if (seenCount == status.getSeenCount()) {
            return;
        }

        realm.beginTransaction();
        status.setSeenCount(seenCount);
        realm.e();

    }


    /**
     * Get Sorted SeenBy by Time
     */
    public RealmResults<SeenBy> sortSeenBy(RealmList<SeenBy> seenByList) {
        //sort by time
        return seenByList.F("seenAt", Sort.DESCENDING);
    }


    /**
     * Get Reports in Realm
     */
    public RealmResults<Report> getStoredItems() {
        return realm.t0(Report.class).s();
    }

    /**
     * Get User Groups
     */
    public RealmResults<GroupInfo> getGroups() {
        return realm.t0(GroupInfo.class).s();
    }

    /**
     * Delete Report By Uuid
     */
    public void deleteReport(String uuid) {
        RealmQuery<Report> query2 = realm.t0(Report.class).n(DBConstants.ID, uuid);
        realm.beginTransaction();
        query2.s().e();
        realm.e();
    }

    /**
     * Get Blocked List Entries
     */
    public RealmResults<BlockedEntry> getBlockedEntries() {
        return realm.t0(BlockedEntry.class).s();
    }

    /**
     * Delete Blocked List Entry By Id
     */
    public void deleteBlockedEntry(String uid) {
        RealmQuery<BlockedEntry> query = realm.t0(BlockedEntry.class).n(DBConstants.ID, uid);
        realm.beginTransaction();
        query.s().e();
        realm.e();
    }

    /**
     * Get GroupInfo By GroupId
     */
    public GroupInfo getGroupById(String groupId) {
        return realm.t0(GroupInfo.class).n("groupId", groupId).t();
    }

    /**
     * remove GroupInfo By GroupId
     */
    public void deleteGroupById(String groupId) {
        RealmResults<GroupInfo> groupInfos = realm.t0(GroupInfo.class).n("groupId", groupId).s();
        if (groupInfos.isEmpty()) return;
        realm.beginTransaction();
        groupInfos.e();
        realm.e();

    }

    /**
     * Add Entry To Blocked List
     */
    public void addBlockedEntry(String uid, String phoneNumber, boolean isBlocked) {
        BlockedEntry blockedEntry = new BlockedEntry(uid, phoneNumber, isBlocked);
        realm.beginTransaction();
        realm.X(blockedEntry);
        realm.e();
    }


    /**
     * refresh the last message reference and clear the unread Messages List
     */
    public void clearChat(Chat chat) {
        Chat query = realm.R(chat);
        // unReadCount is not reset here, unlike in clearUnreadChat; only the unread list is
        // emptied.
        realm.beginTransaction();
        if (query.getLastMessage() != null) {
            // The last message is read again by its id within this chat.
            query.setLastMessage(getMessage(query.getLastMessage().getMessageId(), query.getChatId()));
        }

        RealmList<Message> messages = query.getUnreadMessages();
        messages.clear();
        realm.X(query);
        realm.e();
    }


    /**
     * clear Chat UnReadCount and unread Messages List,
     * marking the messages as seen when connected
     */
    public void clearUnreadChat(String chatId) {
        Chat chat = getChat(chatId);
        if (chat == null) return;
        RealmList<Message> messages = chat.getUnreadMessages();
        realm.beginTransaction();
        chat.setUnReadCount(0);
        // Seen flags are set only when connected. Offline, the list below is still cleared, so
        // those messages are not marked seen through this chat later.
        if (NetworkUtils.isConnected()) {
            //mark messages seen
            for (Message message : messages) {
                message.setSeen(true);

            }


        }
        // The list is cleared after the loop because the loop walks this same list.
        messages.clear();
        realm.e();

    }

    /**
     * Close the Realm instance
     */
    public void closeRealm() {
        realm.A();
    }

    /**
     * Save a RealmObject in a single transaction
     */
    public void saveRealmObject(final RealmObject o) {
        realm.beginTransaction();
        if (o instanceof Message)
            realm.W(o);
        else
            realm.X(o);
        realm.e();
    }

    /**
     * Get Message by id, limited to the chat when chatId is given
     */
    public Message getMessage(String msgId, String chatId) {
        // Without a chat id the message is matched by id alone, in any chat.
        if (chatId == null) {
            return getMessageById(msgId);
        }

        RealmQuery<Message> query = realm.t0(Message.class).n(DBConstants.ID, msgId).n(DBConstants.CHAT_ID, chatId);

        return query.t();
    }


    /**
     * Get Messages with download/upload state 1
     */
    public RealmResults<Message> getPendingMessages() {
        RealmQuery<Message> query = realm.t0(Message.class).m(DBConstants.DOWNLOAD_UPLOAD_STATE, 1);
        return query.s();
    }

    /**
     * Get Unsent Messages To Be Re-Sent
     */
    public RealmResults<Message> getUnsentMessages() {
        RealmQuery<Message> query = realm.t0(Message.class).F(DBConstants.TYPE, 9999)
                .m(DBConstants.MESSAGE_STATE, 0)
                .F(DBConstants.DOWNLOAD_UPLOAD_STATE, 4);

        return query.s();
    }


    /**
     * Set Message State From Chat messages
     */
    public void setMessageStateByChat(String uId, String chatId, int state) {
        Message message = getMessage(uId, chatId);
        if (message == null) return;
        realm.beginTransaction();
        message.setMessageState(state);
        realm.e();
    }


    /**
     * Set Message Server UID
     */
    public void setMessageServerId(String msgId, String chatId, String uId) {
        Message message = getMessage(msgId, chatId);
        if (message == null) return;
        realm.beginTransaction();
        message.setServerId(uId);
        realm.e();


    }

    /**
     * Set New Group Name
     */

    public void updateGroupName(String groupId, String newName) {
        User groupRealm = getUser(groupId);

        if (groupRealm == null || groupRealm.getGroup() == null) {
            return;
        }
        realm.beginTransaction();
        // The stored name must not be null.
        if (!groupRealm.getUserName().equals(newName)) {
            groupRealm.setUserName(newName);
        }
        realm.e();
    }

    /**
     * Delete User, its Chat, Broadcast and Messages
     */
    public void deleteUser(String uid) {
        // uid must name a stored user, because the user is deleted without a null check. The chat
        // and broadcast with the same id are removed only if present.
        RealmObject user = realm.t0(User.class).n("uid", uid).t();
        RealmObject chat = realm.t0(Chat.class).n(DBConstants.CHAT_ID, uid).t();
        RealmObject broadcast = findBroadcast(uid);
        // All lookups happen before the transaction so that every deletion shares one transaction.
        RealmResults<Message> messages = getChatMessages(uid);

        realm.beginTransaction();

        if (chat != null) chat.deleteFromRealm();
        if (broadcast != null) broadcast.deleteFromRealm();
        messages.e();
        user.deleteFromRealm();

        realm.e();
    }

    /**
     * Set download/upload state for all messages with the given id, each in its own transaction
     */
    public void setMessagesType(String messageId, int state) {
        RealmResults<Message> messages = getMessagesById(messageId);
        for (Message message : messages) {
            realm.beginTransaction();
            message.setDownloadUploadState(state);
            realm.e();
        }
    }

    /**
     * Set download/upload state for all messages with the given id,
     * state 2 also sets the message state to 1
     */
    public void updateMessagesDownloadState(String messageId, int state) {
        RealmResults<Message> messages = getMessagesById(messageId);
        realm.beginTransaction();
        for (Message message : messages) {
            if (state == 2) {
                message.setMessageState(1);
            }
            message.setDownloadUploadState(state);
        }
        realm.e();
    }

    /**
     * Update the content of all messages with the given id
     */
    public void updateMessageContent(String messageId, String content) {
        RealmResults<Message> messages = getMessagesById(messageId);
        realm.beginTransaction();
        for (Message message : messages) {
            // For a forwarded message, every message sharing its own message id also gets the new
            // content.
            if (message.isForwarded()) {
                String id = message.getMessageId();
                if (id != null) {
                    for (Message sameIdMessage : getMessagesById(id)) {
                        sameIdMessage.setContent(content);
                    }
                }
            }
            message.setContent(content);
        }
        realm.e();
    }


    /**
     * Set Call User
     */
    public void setCallUser(String uid, String callId) {
        User user = getUser(uid);
        Call call = getCall(callId);
        if (user == null || call == null) return;
        realm.beginTransaction();
        call.setUser(user);
        realm.e();

    }

    /**
     * Set Call Type
     */
    public void setCallType(String callId, int type) {
        Call call = getCall(callId);
        if (call == null) {
            return;
        }
        realm.beginTransaction();
        call.setType(type);
        realm.e();
    }

    /**
     * Set Call State to 2
     */
    public void setCallStatus(String callId) {
        Call call = getCall(callId);
        if (call == null) {
            return;
        }
        realm.beginTransaction();
        call.setState(2);
        realm.e();
    }

    /**
     * Remove Call From Realm Database
     */
    public void deleteCall(Call call) {
        if (call == null) return;
        realm.beginTransaction();
        call.deleteFromRealm();
        realm.e();
    }


    /**
     * Set download/upload state and local path of messages with the given id,
     * state 2 also sets the message state to 1
     */
    public void setMessagesStateLocal(String messageId, int state, String localPath) {
        realm.beginTransaction();
        RealmResults<Message> messages = getMessagesById(messageId);
        for (Message message : messages) {
            if (state == 2) {
                message.setMessageState(1);

            }

            message.setDownloadUploadState(state);
            message.setLocalPath(localPath);
        }

        realm.e();

    }


    /**
     * delete Message and its lastMessage reference if it was a lastMessage
     */
    public void deleteMessage(String ChatId, String MsgId, boolean canceled) {
        Message message = getMessage(MsgId, ChatId);
        if (message == null) return;

        //delete local file
        if (canceled && !message.shouldKeepFile()) {
            FileUtils.deleteFile(message.getLocalPath());
        }


        //check if deleted Message is the last message for the chat list
        Chat query = getChat(ChatId);
        // The chat's last message is moved before the message is deleted, while the message still
        // counts among the chat's messages. This happens outside the transaction below because the
        // update opens transactions of its own.
        if (query != null) {
            updateChatLastMessage(ChatId, message, query);

        }

        realm.beginTransaction();
        message.deleteFromRealm();
        realm.e();


    }

    /**
     * If the message is the last message of the chat, use the message before it as the last message,
     * or when there is only one message just update the chat timestamp
     */
    private void updateChatLastMessage(String ChatId, Message message, Chat query) {
        // Must be called outside a transaction, because both branches open one. The deleted
        // message is still stored at this point, so size includes it.
        if (query == null) return;
        Message lastMsg = query.getLastMessage();
        if (lastMsg == null) return;
        if (lastMsg.getMessageId().equals(message.getMessageId())) {
            RealmResults<Message> realmResults = realm.t0(Message.class).n(DBConstants.CHAT_ID, ChatId).s();
            int size = realmResults.size();

            // Takes the entry at size - 2, the one just before the last position. For example, 5
            // messages give index 3.
            if (size > 1) {
                size -= 2;
                updateChatFromMessage(realmResults.get(size));
            } else {
                // With a single message, the last-message reference is left as it is and only the
                // timestamp is set.
                setChatTimestamp(query, realmResults.m().getTimestamp());
            }
        }
    }


    /**
     * Set the message as the last message of its chat
     */
    public void updateChatFromMessage(Message message) {
        String chatId = message.getChatId();
        Chat query = getChat(chatId);
        if (query == null) {
            return;
        }

        realm.beginTransaction();
        // The stored copy is looked up by id and chat, so the message must already be saved. The
        // timestamp comes from the passed object.
        Message last_msg = getMessage(message.getMessageId(), chatId);

        query.setLastMessage(last_msg);

        query.setLastMessageTimestamp(message.getTimestamp());
        realm.X(query);
        realm.e();
    }


    /**
     * Set the message as the last message of the chat with the given id
     */
    public void updateChatFromMessageId(String chatId, Message message) {
        Chat query = getChat(chatId);
        if (query == null) {
            return;
        }

        realm.beginTransaction();
        Message last_msg = getMessage(message.getMessageId(), chatId);

        query.setLastMessage(last_msg);

        query.setLastMessageTimestamp(message.getTimestamp());
        realm.X(query);
        realm.e();
    }


}
