/*
 * Realm entry storing only a seen-at time, kept in a Status's seenBy list.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;

public class SeenBy extends RealmObject {
    private long seenAt;

    public SeenBy() {
    }
}
