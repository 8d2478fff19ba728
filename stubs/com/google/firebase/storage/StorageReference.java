// Stand-in for Firebase Storage's StorageReference (see FirebaseStorage). Transfers run at once;
// getFile and putFile return plain Tasks of their TaskSnapshots. The download URL is the stored
// file's file: Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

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

    public String getPath() {
        return "/" + path;
    }

    private File stored() {
        return FirebaseStorage.getInstance().fileAt(path);
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
    }

    public Task<Uri> getDownloadUrl() {
        File file = stored();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(notFound());
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        File file = stored();
        if (!file.isFile()) return Tasks.forException(notFound());
        try (InputStream in = new FileInputStream(file)) {
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot(copy(in, destinationFile)));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            return Tasks.forResult(new UploadTask.TaskSnapshot(copy(in, stored())));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }

    private static long copy(InputStream in, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) parent.mkdirs();
        long total = 0;
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(destination)) {
            for (int n; (n = in.read(buffer)) > 0; total += n) out.write(buffer, 0, n);
        }
        return total;
    }
}
