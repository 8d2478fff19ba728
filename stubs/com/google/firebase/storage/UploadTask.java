// Stand-in for Firebase Storage's UploadTask (see StorageReference): only its TaskSnapshot.
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
