/*
 * Runs the Rx wrappers in FirebaseRxKt against the Firebase database, messaging and storage as
 * FirebaseTestHelper sets them up. idle() is called after work starts, so listeners and task
 * callbacks have delivered before the assertions. The tests cover child and value streams and
 * their disposal, single reads of missing and present values, set, update and null writes,
 * existence checks, turning a snapshot into a map, topic subscription with a rejected name, and a
 * storage upload, download URL and download to a file.
 */
package com.devlomi.fireapp.extensions;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.idle;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.devlomi.fireapp.utils.FireConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRxKtTest {
    @Test
    public void childEventsArriveForExistingAndNewChildrenUntilDisposed() {
        // Signing in gives a uid child to write under, and m1 is written before subscribing, so
        // the first event is for an existing child.
        DatabaseReference ref = FireConstants.userMessages.child(FirebaseTestHelper.signIn("+12015551111"));
        ref.child("m1").setValue(map("content", "hi"));
        List<String> seen = new ArrayList<>();
        Disposable disposable = FirebaseRxKt.observeChildEventRx(ref)
                .subscribe(event -> seen.add(event.getValue().getKey() + " " + event.getValue().getValue()));
        idle();
        ref.push().setValue(map("content", "second"));
        ref.child("m1").child("content").setValue("changed");
        ref.child("m1").removeValue();
        idle();
        // Four events arrive: m1 as it already was, the pushed child with a key starting "-", the
        // change to m1, and its removal. Both of the last two carry "changed" because the removal
        // reports the child's last value.
        assertEquals(4, seen.size());
        assertEquals("m1 {content=hi}", seen.get(0));
        assertTrue(seen.get(1).startsWith("-"));
        assertEquals("[m1 {content=changed}, m1 {content=changed}]", seen.subList(2, 4).toString());
        // After dispose nothing more is added, so the count stays at 4 after another push.
        disposable.dispose();
        ref.push().setValue("third");
        idle();
        assertEquals(4, seen.size());
    }

    @Test
    public void valuesAreReadOnceAndFollowed() {
        DatabaseReference ref = FireConstants.usersRef.child("u1").child("name");
        // Both reads start before anything is written. The single read of a missing value
        // completes with no item, while the followed stream first emits a snapshot that does not
        // exist.
        TestObserver<DataSnapshot> missing = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        TestSubscriber<DataSnapshot> stream = FirebaseRxKt.observeValueEventRx(ref).test();
        idle();
        missing.assertComplete().assertNoValues();
        FirebaseRxKt.setValueRx(ref, "Ann").test();
        TestObserver<DataSnapshot> read = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        idle();
        assertEquals("Ann", read.values().get(0).getValue(String.class));
        // The stream holds two snapshots: the empty one, then "Ann" after the write.
        stream.assertValueCount(2);
        assertFalse(stream.values().get(0).exists());
        assertEquals("Ann", stream.values().get(1).getValue(String.class));
    }

    @Test
    public void writesCompleteAndNullRemoves() {
        DatabaseReference ref = FireConstants.groupsRef.child("g1");
        TestObserver<Void> set = FirebaseRxKt.setValueRx(ref.child("info"), map("name", "Team")).test();
        // Slash-separated keys in updateChildren write nested paths, so "info/name" replaces the
        // "Team" just set and "users/u1" adds a sibling branch.
        TestObserver<Void> update = FirebaseRxKt.updateChildrenRx(ref, map("users/u1", true, "info/name", "Crew")).test();
        idle();
        set.assertComplete();
        update.assertComplete();
        TestObserver<DataSnapshot> read = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        idle();
        DataSnapshot group = read.values().get(0);
        assertEquals("Crew", group.child("info/name").getValue(String.class));
        assertEquals(true, group.child("users/u1").getValue());

        // Writing null removes info, so snapshotAtRefExists emits false for it, while the
        // untouched users branch still gives true.
        FirebaseRxKt.setValueRx(ref.child("info"), null).test();
        TestObserver<Boolean> info = FirebaseRxKt.snapshotAtRefExists(ref.child("info")).test();
        TestObserver<Boolean> users = FirebaseRxKt.snapshotAtRefExists(ref.child("users")).test();
        idle();
        info.assertValue(false);
        users.assertValue(true);
    }

    @Test
    public void toMapKeepsKeyOrderAndNumbersConvert() {
        DatabaseReference ref = FireConstants.presenceRef.child("chat");
        // The map mixes keys that look numeric, a long, a double, a boolean and a null entry; the
        // null stores nothing, so "gone" is missing from the result.
        ref.setValue(map("b", 2, "a", "x", "10", 1.5, "9", false, "gone", null));
        TestObserver<DataSnapshot> read = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        idle();
        Map<String, Object> result = FirebaseRxKt.toMap(read.values().get(0));
        // Keys keep the database's ordering: keys that are integers come first in numeric order
        // ("9" before "10"), then the other strings sorted ("a" before "b"). The int 2 is read
        // back as the long 2L.
        assertArrayEquals(new Object[]{"9", "10", "a", "b"}, result.keySet().toArray());
        assertEquals(2L, result.get("b"));
    }

    @Test
    public void topicsSubscribeAndBadNamesFail() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        TestObserver<Void> subscribe = FirebaseRxKt.subscribeToTopicRx(messaging, "group_1").test();
        TestObserver<Void> unsubscribe = FirebaseRxKt.unsubscribeFromTopicRx(messaging, "group_1").test();
        // A topic name containing a space fails with IllegalArgumentException instead of
        // completing.
        TestObserver<Void> bad = FirebaseRxKt.subscribeToTopicRx(messaging, "no spaces").test();
        idle();
        subscribe.assertComplete();
        unsubscribe.assertComplete();
        bad.assertError(IllegalArgumentException.class);
    }

    @Test
    public void filesRoundTripThroughStorage() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "in.txt");
        Files.write(source.toPath(), "voice".getBytes());
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("voice/u1/in.txt");
        // The download URL request made before the upload must fail, while the one made after it
        // resolves to a file URI whose path holds the uploaded bytes.
        TestObserver<Uri> missing = FirebaseRxKt.getDownloadUrlRx(ref).test();
        FirebaseRxKt.putFileRx(ref, Uri.fromFile(source)).test();
        TestObserver<Uri> url = FirebaseRxKt.getDownloadUrlRx(ref).test();
        File copy = new File(dir, "out.txt");
        // getFileRx downloads into copy, which must then hold the same five bytes that were
        // uploaded.
        FirebaseRxKt.getFileRx(ref, copy).test();
        idle();
        missing.assertError(Exception.class);
        assertEquals("voice", new String(Files.readAllBytes(new File(url.values().get(0).getPath()).toPath())));
        assertEquals("voice", new String(Files.readAllBytes(copy.toPath())));
    }
}
