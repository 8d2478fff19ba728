// Stand-in for Firebase Storage's FileDownloadTask (see StorageReference): only its TaskSnapshot.
package com.google.firebase.storage;

public class FileDownloadTask {
    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
