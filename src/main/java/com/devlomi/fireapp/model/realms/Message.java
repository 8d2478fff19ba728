/*
 * Holds one chat message as a Realm object behind plain accessors. Some accessor names differ from
 * their fields: the message id is stored in id, and getSenderId and setFromId both use fromId. Of
 * the accessors, only isFromMe and hasLocalMedia derive a value rather than return or set a single
 * field.
 */
package com.devlomi.fireapp.model.realms;

import com.devlomi.fireapp.utils.session.SessionManager;

import io.realm.RealmObject;

public class Message extends RealmObject {
    private String id;
    private String chatId;
    private String fromId;
    private int type;
    private String content;
    /**
     * Kept as text; MessageCreator fills it with the current time in milliseconds, and
     * MessagesBackup copies it out unchanged.
     */
    private String timestamp;
    private int messageState;
    private int downloadUploadState;
    private String localPath;
    private boolean isSeen;
    private boolean voiceMessageSeen;
    private boolean starred;
    private boolean forwarded;
    private String serverId;

    public Message() {
    }

    public String getMessageId() {
        return id;
    }

    public void setMessageId(String id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSenderId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isFromMe() {
        // A null sender gives false. Since equals(null) is false, a null uid while no one is
        // signed in also gives false.
        return fromId != null && fromId.equals(SessionManager.getUid());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public void setDownloadUploadState(int downloadUploadState) {
        this.downloadUploadState = downloadUploadState;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean hasLocalMedia() {
        // Only checks that a path is set; it does not look at whether the file still exists on
        // disk.
        return localPath != null;
    }

    /** A forwarded message shares its file with the message it was forwarded from. */
    public boolean shouldKeepFile() {
        // Reads the same forwarded flag as isForwarded.
        return forwarded;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setSeen(boolean seen) {
        this.isSeen = seen;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isForwarded() {
        return forwarded;
    }
}
