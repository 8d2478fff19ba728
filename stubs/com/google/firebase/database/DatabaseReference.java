// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). A reference
// is only a path: it reads and writes the tree of the app that is current when it is used, so
// static references outlive an app without keeping its data.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.getInstance().write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Each key is a path below this reference; all values are written as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        // Overlapping paths are not rejected here as they are in Firebase; a later entry
        // overwrites an earlier one.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) values.put(child(entry.getKey()).path, entry.getValue());
        FirebaseDatabase.getInstance().write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
