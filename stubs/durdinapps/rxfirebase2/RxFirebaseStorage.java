// Stand-in for RxFirebase's RxFirebaseStorage (com.github.FrangSierra:RxFirebase, not served
// here): RxJava 2 streams over Firebase Storage.
package durdinapps.rxfirebase2;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class RxFirebaseStorage {
    public static Maybe<Uri> getDownloadUrl(StorageReference storageRef) {
        return Maybe.create(emitter -> storageRef.getDownloadUrl().addOnCompleteListener(task -> {
            if (task.isSuccessful()) emitter.onSuccess(task.getResult());
            else emitter.onError(task.getException());
        }));
    }

    public static Single<FileDownloadTask.TaskSnapshot> getFile(StorageReference storageRef, File destinationFile) {
        return single(() -> storageRef.getFile(destinationFile));
    }

    public static Single<UploadTask.TaskSnapshot> putFile(StorageReference storageRef, Uri uri) {
        return single(() -> storageRef.putFile(uri));
    }

    private static <T> Single<T> single(java.util.concurrent.Callable<Task<T>> start) {
        return Single.create(emitter -> start.call().addOnCompleteListener(task -> {
            if (task.isSuccessful()) emitter.onSuccess(task.getResult());
            else emitter.onError(task.getException());
        }));
    }
}
