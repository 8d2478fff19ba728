/*
 * Collects one user's statuses in Realm under that userId, with the time of the latest status, the
 * User record and an all-seen flag. The setters update these summary fields separately from the
 * list.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserStatuses extends RealmObject {
    @PrimaryKey
    private String userId;
    private long lastStatusTimestamp;
    private User user;
    private RealmList<Status> statuses = new RealmList<>();
    private boolean areAllSeen;

    public UserStatuses() {
    }

    public UserStatuses(String userId, long lastStatusTimestamp, User user, RealmList<Status> statuses) {
        this.userId = userId;
        this.lastStatusTimestamp = lastStatusTimestamp;
        this.user = user;
        // Replaces the empty default list; passing null leaves getStatuses returning null.
        this.statuses = statuses;
    }

    public RealmList<Status> getStatuses() {
        return statuses;
    }

    public void setLastStatusTimestamp(long lastStatusTimestamp) {
        this.lastStatusTimestamp = lastStatusTimestamp;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAreAllSeen(boolean areAllSeen) {
        this.areAllSeen = areAllSeen;
    }
}
