/*
 * Realm record holding only a media id; as primary key the id is unique among stored Media
 * objects.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Media extends RealmObject {
    @PrimaryKey
    private String id;

    public Media() {
    }

    public Media(String mediaId) {
        this.id = mediaId;
    }
}
