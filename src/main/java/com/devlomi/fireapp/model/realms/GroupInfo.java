/*
 * Realm object holding only a group id, which as primary key is unique among stored GroupInfo
 * objects.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupInfo extends RealmObject {
    @PrimaryKey
    private String groupId;

    public GroupInfo() {
    }
}
