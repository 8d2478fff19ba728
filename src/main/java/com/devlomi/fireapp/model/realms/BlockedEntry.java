/*
 * Realm record, keyed by id, that stores a user's id, phone number and blocked flag.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BlockedEntry extends RealmObject {
    @PrimaryKey
    private String id;
    private String phoneNumber;
    private boolean isBlocked;

    public BlockedEntry() {
    }

    public BlockedEntry(String uid, String phoneNumber, boolean isBlocked) {
        // The uid argument becomes the primary key, so there is one entry per user.
        this.id = uid;
        this.phoneNumber = phoneNumber;
        this.isBlocked = isBlocked;
    }
}
