package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;

public class SeenBy extends RealmObject {
    private String uid;
    private long seenAt;

    public SeenBy() {
    }
}
