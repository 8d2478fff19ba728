/*
 * Realm record for one chat, keyed by chatId. It links the other user and the last message, and
 * keeps a notification id, a mute flag, an unread count with the unread messages, and the id of
 * the first unread message. ChatsFragment reads the user and the last message for its rows.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Chat extends RealmObject {
    @PrimaryKey
    private String chatId;
    private User user;
    private int notificationId;
    /**
     * Stored as a String, unlike Call's long timestamp.
     */
    private String lastMessageTimestamp;
    private boolean isMuted;
    /**
     * Kept as a separate count from unreadMessages, and updated only through its own setter.
     */
    private int unReadCount;
    /**
     * Starts as an empty list, so getUnreadMessages never returns null on a new unmanaged object.
     */
    private RealmList<Message> unreadMessages = new RealmList<>();
    private String firstUnreadMessageId = "";
    /**
     * May be null for a chat with no messages yet; ChatsFragment shows an empty subtitle then.
     */
    private Message lastMessage;

    public Chat() {
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setLastMessageTimestamp(String lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public void setMuted(boolean muted) {
        this.isMuted = muted;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public RealmList<Message> getUnreadMessages() {
        return unreadMessages;
    }

    public String getFirstUnreadMessageId() {
        return firstUnreadMessageId;
    }

    public void setFirstUnreadMessageId(String firstUnreadMessageId) {
        this.firstUnreadMessageId = firstUnreadMessageId;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }
}
