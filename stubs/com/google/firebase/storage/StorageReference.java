// Stand-in for Firebase Storage's StorageReference (see FirebaseStorage). Transfers run at once;
// getFile and putFile return plain Tasks of their TaskSnapshots. The download URL is the stored
// file's file: Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    private File stored() {
        return FirebaseStorage.getInstance().fileAt(path);
    }

    /**
     * A plain FirebaseException, whereas Firebase Storage fails with a StorageException whose
     * error code here would be ERROR_OBJECT_NOT_FOUND; IO failures below are plain
     * FirebaseExceptions as well.
     */
    private FirebaseException notFound() {
        return new FirebaseException("Object does not exist at location.");
    }

    public Task<Uri> getDownloadUrl() {
        File file = stored();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(notFound());
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        File file = stored();
        if (!file.isFile()) return Tasks.forException(notFound());
        try (InputStream in = new FileInputStream(file)) {
            copy(in, destinationFile);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException(e.toString()));
        }
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            copy(in, stored());
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException(e.toString()));
        }
    }

    private static void copy(InputStream in, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) parent.mkdirs();
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(destination)) {
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
