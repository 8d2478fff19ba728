/*
 * Realm record, keyed by broadcastId, holding the list of users a broadcast is sent to.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Broadcast extends RealmObject {
    @PrimaryKey
    private String broadcastId;
    /**
     * Starts as an empty list, so getUsers never returns null on a new unmanaged object.
     */
    private RealmList<User> users = new RealmList<>();

    public Broadcast() {
    }

    public RealmList<User> getUsers() {
        return users;
    }
}
