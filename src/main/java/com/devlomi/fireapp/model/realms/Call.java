/*
 * Realm record for one call: its id, the other user, integer type and state codes, and a
 * timestamp.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Call extends RealmObject {
    @PrimaryKey
    private String callId;
    private User user;
    /**
     * type and state are set here but have no getters in this class.
     */
    private int type;
    private int state;
    /**
     * CallsFragment reads this as epoch milliseconds to show the relative time.
     */
    private long timestamp;

    public Call() {
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
