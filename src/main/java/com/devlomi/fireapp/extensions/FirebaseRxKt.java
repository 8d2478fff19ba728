/*
 * Wraps Firebase Storage, Realtime Database and Messaging calls as RxJava types, through static
 * helpers whose first argument is the receiver. Each method checks its receiver with Kotlin's
 * Intrinsics. Most then delegate to RxFirebaseStorage or RxFirebaseDatabase and return that
 * library's stream unchanged. snapshotAtRefExists and the two topic methods build their own Single
 * or Completable around a Firebase callback, and toMap copies a snapshot's children into a map.
 * The methods share no state and need no call order.
 */
package com.devlomi.fireapp.extensions;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseDatabase;
import durdinapps.rxfirebase2.RxFirebaseStorage;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseRxKt {
    /**
     * Delegates to RxFirebaseStorage.getDownloadUrl, so the caller must handle a Maybe, which can
     * complete with no URL as well as emit one or fail.
     */
    public static final Maybe<Uri> getDownloadUrlRx(StorageReference storageReference) {
        Intrinsics.checkNotNullParameter(storageReference, "$this$getDownloadUrlRx");
        Maybe<Uri> maybe = RxFirebaseStorage.getDownloadUrl(storageReference);
        // The checkNotNullExpressionValue calls after each delegate throw only if the library
        // hands back null instead of a stream; the quoted string is just the failure message.
        Intrinsics.checkNotNullExpressionValue(maybe, "RxFirebaseStorage.getDownloadUrl(this)");

        return maybe;
    }

    /**
     * Delegates to RxFirebaseStorage.getFile, which writes the stored object into the given local
     * file; the Single carries the finished download task snapshot.
     */
    public static final Single<FileDownloadTask.TaskSnapshot> getFileRx(StorageReference storageReference, File file) {
        Intrinsics.checkNotNullParameter(storageReference, "$this$getFileRx");
        Intrinsics.checkNotNullParameter(file, "file");
        Single<FileDownloadTask.TaskSnapshot> single = RxFirebaseStorage.getFile(storageReference, file);
        Intrinsics.checkNotNullExpressionValue(single, "RxFirebaseStorage.getFile(this, file)");
        return single;
    }

    /**
     * Streams the query's child events wrapped in RxFirebaseChildEvent; as a Flowable it keeps its
     * listener until the subscriber disposes it.
     */
    public static final Flowable<RxFirebaseChildEvent<DataSnapshot>> observeChildEventRx(Query query) {
        Intrinsics.checkNotNullParameter(query, "$this$observeChildEvent");
        Flowable<RxFirebaseChildEvent<DataSnapshot>> observable = RxFirebaseDatabase.observeChildEvent(query);
        Intrinsics.checkNotNullExpressionValue(observable, "RxFirebaseDatabase.observeChildEvent(this)");
        return observable;
    }

    /**
     * Reads the query once, unlike the two Flowable variants; the Maybe type means the caller must
     * handle completion without a snapshot too.
     */
    public static final Maybe<DataSnapshot> observeSingleValueEventRx(Query query) {
        Intrinsics.checkNotNullParameter(query, "$this$observeSingleValueEvent");
        Maybe<DataSnapshot> maybe = RxFirebaseDatabase.observeSingleValueEvent(query);
        Intrinsics.checkNotNullExpressionValue(maybe, "RxFirebaseDatabase.observeSingleValueEvent(this)");
        return maybe;
    }

    /**
     * Keeps listening and emits a fresh snapshot of the query each time its data changes, until
     * disposed.
     */
    public static final Flowable<DataSnapshot> observeValueEventRx(Query query) {
        Intrinsics.checkNotNullParameter(query, "$this$observeValueEvent");
        Flowable<DataSnapshot> observable = RxFirebaseDatabase.observeValueEvent(query);
        Intrinsics.checkNotNullExpressionValue(observable, "RxFirebaseDatabase.observeValueEvent(this)");
        return observable;
    }

    /**
     * Uploads the content behind uri to this storage location; the Single carries the upload task
     * snapshot.
     */
    public static final Single<UploadTask.TaskSnapshot> putFileRx(StorageReference storageReference, Uri uri) {
        Intrinsics.checkNotNullParameter(storageReference, "$this$putFileRx");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Single<UploadTask.TaskSnapshot> single = RxFirebaseStorage.putFile(storageReference, uri);
        Intrinsics.checkNotNullExpressionValue(single, "RxFirebaseStorage.putFile(this, uri)");
        return single;
    }

    /**
     * Unlike the other arguments, value is not passed to checkNotNullParameter first, so null goes straight to the
     * delegate.
     */
    public static final Completable setValueRx(DatabaseReference databaseReference, Object value) {
        Intrinsics.checkNotNullParameter(databaseReference, "$this$setValueRx");
        Completable completable = RxFirebaseDatabase.setValue(databaseReference, value);
        Intrinsics.checkNotNullExpressionValue(completable, "RxFirebaseDatabase.setValue(this, value)");
        return completable;
    }

    /**
     * Builds a Single that, at each subscription, adds a one-shot listener to the query and emits
     * whether any data exists there. Nothing is read until someone subscribes, and each new
     * subscription reads again.
     */
    public static final Single<Boolean> snapshotAtRefExists(final Query query) {
        Intrinsics.checkNotNullParameter(query, "$this$snapshotAtRefExists");
        Single<Boolean> single = Single.create(new SingleOnSubscribe<Boolean>() {

            @Override
            public final void subscribe(SingleEmitter<Boolean> emitter) {
                Intrinsics.checkNotNullParameter(emitter, "emitter");

                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read turns the DatabaseError into an exception and fails the
                        // Single, so permission or network failures surface as onError, not as
                        // false.
                        emitter.onError(databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An empty or deleted location succeeds with false rather than erroring,
                        // so callers can branch on the Boolean alone.
                        emitter.onSuccess(dataSnapshot.exists());
                    }
                });


            }

        });
        Intrinsics.checkNotNullExpressionValue(single, "Single.create { emitter …       }\n        })\n    }");
        return single;
    }

    /**
     * Only topicId is used for the call; the receiver is only passed to checkNotNullParameter, and the topic
     * call goes through FirebaseMessaging.getInstance().
     */
    public static final Completable subscribeToTopicRx(final FirebaseMessaging firebaseMessaging, final String topicId) {
        Intrinsics.checkNotNullParameter(firebaseMessaging, "$this$subscribeToTopicRx");
        Intrinsics.checkNotNullParameter(topicId, "topicId");

        // Completable.create defers the topic request until subscription, and each subscription
        // sends another subscribe request.
        Completable completable = Completable.create(new CompletableOnSubscribe() {

            @Override
            public final void subscribe(CompletableEmitter emitter) {
                Intrinsics.checkNotNullParameter(emitter, "emitter");

                FirebaseMessaging.getInstance().subscribeToTopic(topicId).addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public final void onComplete(Task<Void> task) {
                        Intrinsics.checkNotNullParameter(task, "task");
                        // A failed task is expected to carry an exception; it goes through checkNotNull
                        // before being sent to the emitter.
                        if (task.isSuccessful()) {
                            emitter.onComplete();
                        } else {
                            Exception exception = task.getException();
                            Intrinsics.checkNotNull(exception);
                            emitter.onError(exception);
                        }

                    }
                });

            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "Completable.create { emi…      }\n\n\n        }\n    }");
        return completable;
    }

    /**
     * Copies only the snapshot's direct children into a LinkedHashMap keyed by child key, so
     * iteration follows the snapshot's child order. A child with a null key or null value is
     * skipped, and an empty snapshot yields an empty map. A child that has children of its own is
     * stored as whatever getValue returns for it, not flattened into dotted keys.
     */
    public static final Map<String, Object> toMap(DataSnapshot dataSnapshot) {
        Intrinsics.checkNotNullParameter(dataSnapshot, "$this$toMap");
        Map<String, Object> map = new LinkedHashMap<>();

        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Intrinsics.checkNotNullExpressionValue(snapshot, "snapshot");
            String key = snapshot.getKey();
            if (key != null) {
                Object value = snapshot.getValue();
                if (value != null) {
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    Intrinsics.checkNotNullExpressionValue(value, "value");
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Same completion handling as subscribeToTopicRx, and again the topic call goes through
     * FirebaseMessaging.getInstance() rather than the receiver.
     */
    public static final Completable unsubscribeFromTopicRx(final FirebaseMessaging firebaseMessaging, final String topicId) {
        Intrinsics.checkNotNullParameter(firebaseMessaging, "$this$unsubscribeFromTopicRx");
        Intrinsics.checkNotNullParameter(topicId, "topicId");

        // Completable.create defers the request until subscription, and each subscription sends
        // another unsubscribe request.
        Completable completable = Completable.create(new CompletableOnSubscribe() {

            @Override
            public final void subscribe(CompletableEmitter emitter) {
                Intrinsics.checkNotNullParameter(emitter, "emitter");

                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicId).addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public final void onComplete(Task<Void> task) {
                        Intrinsics.checkNotNullParameter(task, "task");
                        if (task.isSuccessful()) {
                            emitter.onComplete();
                        } else {
                            Exception exception = task.getException();
                            Intrinsics.checkNotNull(exception);
                            emitter.onError(exception);
                        }

                    }
                });

            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "Completable.create { emi…      }\n\n\n        }\n    }");
        return completable;
    }

    /**
     * The raw Map cast lets the wildcard-typed map reach RxFirebaseDatabase.updateChildren. The
     * update writes only the listed child paths and does not replace the whole node.
     */
    public static final Completable updateChildrenRx(DatabaseReference databaseReference, Map<String, ?> map) {
        Intrinsics.checkNotNullParameter(databaseReference, "$this$updateChildrenRx");
        Intrinsics.checkNotNullParameter(map, "map");
        Completable completable = RxFirebaseDatabase.updateChildren(databaseReference, (Map) map);
        Intrinsics.checkNotNullExpressionValue(completable, "RxFirebaseDatabase.updateChildren(this, map)");
        return completable;
    }
}
