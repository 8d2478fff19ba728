// Stand-in for Firebase Storage (firebase-storage, not served here, no server to reach): objects are
// files under firebase-storage/ in the app's files dir, so they last as long as that dir does.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return FirebaseApp.getInstance().get(FirebaseStorage.class);
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    File fileAt(String path) {
        return new File(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"), path);
    }
}
