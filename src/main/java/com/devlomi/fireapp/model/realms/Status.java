/*
 * Stores one status post in Realm, keyed by statusId, with its author, time and local file path.
 * Alongside these are a seen flag, a seen count with a seenCountSent flag, and a seenBy list of
 * SeenBy entries. The setters write these fields one at a time with no checks between them.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Status extends RealmObject {
    @PrimaryKey
    private String statusId;
    private String userId;
    private long timestamp;
    private String localPath;
    private boolean isSeen;
    private boolean seenCountSent;
    private int seenCount;
    /**
     * Starts empty, so a Status built with either constructor has a list to add to before it is
     * saved.
     */
    private RealmList<SeenBy> seenBy = new RealmList<>();

    public Status() {
    }

    public Status(String statusId, String userId, long timestamp) {
        this.statusId = statusId;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSeen(boolean seen) {
        this.isSeen = seen;
    }

    public void setSeenCountSent(boolean seenCountSent) {
        this.seenCountSent = seenCountSent;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public RealmList<SeenBy> getSeenBy() {
        return seenBy;
    }
}
