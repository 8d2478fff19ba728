/*
 * Realm record that holds only a report id, its unique primary key.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Report extends RealmObject {
    @PrimaryKey
    private String id;

    public Report() {
    }
}
