/*
 * Checks that the legacy NetworkService handles an update-message-state intent by writing the stat
 * extra under messageStates/<my_uid>/<messageId>.
 */
package com.devlomi.fireapp.services;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.idle;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.read;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.devlomi.fireapp.utils.FireConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    @Test
    public void legacyServiceUpdatesAMessageState() {
        String uid = signIn("+12015551111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkService.class)
                .setAction("intent-action-update-message-state")
                .putExtra("messageId", "m1").putExtra("my_uid", uid).putExtra("stat", 2);
        // Creates the service and passes the intent to startCommand with start id 1.
        Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, 1);
        // Lets the database write and the callbacks on the main looper finish before reading.
        idle();
        // The stat extra 2 is read back from the database as Long 2.
        assertEquals(2L, read(FireConstants.messageStates.child(uid).child("m1")));
    }
}
