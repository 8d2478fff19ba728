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

import n.a.d;

import o.c.c;
import o.c.e;
import o.c.l_2;
import o.c.w_2;
import o.c.x_2;
import o.c.z;

import s.a0.c.h;

/**
 * Each wrapper returns the delegate's stream unchanged; no scheduling, retry or error mapping is
 * added here.
 */
public final class FirebaseRxKt {
    public static final l_2<Uri> getDownloadUrlRx(StorageReference storageReference) {
        h.e(storageReference, "$this$getDownloadUrlRx");
        l_2<Uri> single = d.a(storageReference);
        h.d(single, "RxFirebaseStorage.getDownloadUrl(this)");

        return single;
    }

    public static final w_2<FileDownloadTask.TaskSnapshot> getFileRx(StorageReference storageReference, File file) {
        h.e(storageReference, "$this$getFileRx");
        h.e(file, "file");
        w_2<FileDownloadTask.TaskSnapshot> single = d.b(storageReference, file);
        h.d(single, "RxFirebaseStorage.getFile(this, file)");
        return single;
    }

    public static final o.c.h<n.a.a<DataSnapshot>> observeChildEventRx(Query query) {
        h.e(query, "$this$observeChildEvent");
        o.c.h<n.a.a<DataSnapshot>> observable = n.a.b.a(query);
        h.d(observable, "RxFirebaseDatabase.observeChildEvent(this)");
        return observable;
    }

    public static final l_2<DataSnapshot> observeSingleValueEventRx(Query query) {
        h.e(query, "$this$observeSingleValueEvent");
        l_2<DataSnapshot> single = n.a.b.c(query);
        h.d(single, "RxFirebaseDatabase.observeSingleValueEvent(this)");
        return single;
    }

    public static final o.c.h<DataSnapshot> observeValueEventRx(Query query) {
        h.e(query, "$this$observeValueEvent");
        o.c.h<DataSnapshot> observable = n.a.b.d(query);
        h.d(observable, "RxFirebaseDatabase.observeValueEvent(this)");
        return observable;
    }

    public static final w_2<UploadTask.TaskSnapshot> putFileRx(StorageReference storageReference, Uri uri) {
        h.e(storageReference, "$this$putFileRx");
        h.e(uri, "uri");
        w_2<UploadTask.TaskSnapshot> single = d.c(storageReference, uri);
        h.d(single, "RxFirebaseStorage.putFile(this, uri)");
        return single;
    }

    /**
     * Unlike the other arguments, value is not passed to h.e first, so null goes straight to the
     * delegate.
     */
    public static final o.c.b setValueRx(DatabaseReference databaseReference, Object value) {
        h.e(databaseReference, "$this$setValueRx");
        o.c.b completable = n.a.b.f(databaseReference, value);
        h.d(completable, "RxFirebaseDatabase.setValue(this, value)");
        return completable;
    }

    /**
     * Emits the Boolean taken from the snapshot given to the listener; a database error is
     * forwarded to the emitter instead of a value.
     */
    public static final w_2<Boolean> snapshotAtRefExists(final Query query) {
        h.e(query, "$this$snapshotAtRefExists");
        w_2<Boolean> single = w_2.c(new z<Boolean>() {

            @Override
            public final void a(x_2<Boolean> emitter) {
                h.e(emitter, "emitter");

                // The listener is added inside the create block, so every subscription adds
                // another listener to the query.
                query.c(new ValueEventListener() {
                    @Override
                    public void a(DatabaseError databaseError) {
                        emitter.b(databaseError.g());
                    }

                    @Override
                    public void b(DataSnapshot dataSnapshot) {
                        emitter.c(dataSnapshot.c());
                    }
                });


            }

        });
        h.d(single, "Single.create { emitter …       }\n        })\n    }");
        return single;
    }

    /**
     * Only topicId is used for the call; the receiver is only passed to h.e, and the topic call
     * goes through FirebaseMessaging.d().
     */
    public static final o.c.b subscribeToTopicRx(final FirebaseMessaging firebaseMessaging, final String topicId) {
        h.e(firebaseMessaging, "$this$subscribeToTopicRx");
        h.e(topicId, "topicId");

        o.c.b completable = o.c.b.g(new e() {

            @Override
            public final void a(c emitter) {
                h.e(emitter, "emitter");

                FirebaseMessaging.d().m(topicId).c(new OnCompleteListener<Void>() {

                    @Override
                    public final void a(Task<Void> task) {
                        h.e(task, "task");
                        // A failed task is expected to carry an exception; it goes through h.c
                        // before being sent to the emitter.
                        if (task.r()) {
                            emitter.a();
                        } else {
                            c rxEmitter = emitter;
                            Exception exception = task.m();
                            h.c(exception);
                            rxEmitter.b(exception);
                        }

                    }
                });

            }
        });
        h.d(completable, "Completable.create { emi…      }\n\n\n        }\n    }");
        return completable;
    }

    /**
     * Children whose key or value is null are left out, and LinkedHashMap keeps the rest in
     * snapshot order. An empty snapshot yields an empty map.
     */
    public static final Map<String, Object> toMap(DataSnapshot dataSnapshot) {
        h.e(dataSnapshot, "$this$toMap");
        Map<String, Object> map = new LinkedHashMap<>();

        for (DataSnapshot snapshot : dataSnapshot.d()) {
            h.d(snapshot, "snapshot");
            String key = snapshot.f();
            if (key != null) {
                Object value = snapshot.h();
                if (value != null) {
                    h.d(key, "key");
                    h.d(value, "value");
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Same completion handling as subscribeToTopicRx, and again the topic call goes through
     * FirebaseMessaging.d() rather than the receiver.
     */
    public static final o.c.b unsubscribeFromTopicRx(final FirebaseMessaging firebaseMessaging, final String topicId) {
        h.e(firebaseMessaging, "$this$unsubscribeFromTopicRx");
        h.e(topicId, "topicId");

        o.c.b completable = o.c.b.g(new e() {

            @Override
            public final void a(c emitter) {
                h.e(emitter, "emitter");

                FirebaseMessaging.d().n(topicId).c(new OnCompleteListener<Void>() {

                    @Override
                    public final void a(Task<Void> task) {
                        h.e(task, "task");
                        if (task.r()) {
                            emitter.a();
                        } else {
                            c rxEmitter = emitter;
                            Exception exception = task.m();
                            h.c(exception);
                            rxEmitter.b(exception);
                        }

                    }
                });

            }
        });
        h.d(completable, "Completable.create { emi…      }\n\n\n        }\n    }");
        return completable;
    }

    public static final o.c.b updateChildrenRx(DatabaseReference databaseReference, Map<String, ?> map) {
        h.e(databaseReference, "$this$updateChildrenRx");
        h.e(map, "map");
        // The raw Map cast only bridges the wildcard type; the entries are passed through as they
        // are.
        o.c.b completable = n.a.b.g(databaseReference, (Map) map);
        h.d(completable, "RxFirebaseDatabase.updateChildren(this, map)");
        return completable;
    }
}
