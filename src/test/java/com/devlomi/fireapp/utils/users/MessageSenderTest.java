package com.devlomi.fireapp.utils.users;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.idle;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.signIn;
import static org.junit.Assert.assertEquals;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.LastSeenStates;
import com.devlomi.fireapp.utils.PhoneUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Test
    public void onlineAndOfflineReachLastSeenAndAreStored() {
        String uid = signIn("+15550001111");
        new MessageSender().setOnline().subscribe();
        idle();
        assertEquals(1L, read(FireConstants.lastSeen.child(uid)));
        assertEquals(LastSeenStates.ONLINE, PhoneUtils.getLastSeenState());
        new MessageSender().setOffline().subscribe();
        idle();
        assertEquals(2L, read(FireConstants.lastSeen.child(uid)));
        assertEquals(LastSeenStates.OFFLINE, PhoneUtils.getLastSeenState());
    }

    public static Object read(DatabaseReference ref) {
        TestObserver<DataSnapshot> read = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        idle();
        return read.values().isEmpty() ? null : read.values().get(0).getValue();
    }
}
