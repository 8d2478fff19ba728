/*
 * Tests that ActiveUsersTracker follows presence values under presenceRef/presenceChat for the
 * users it is given, ignores the signed-in user, and reports the most recent other active user
 * until none is left.
 */
package com.devlomi.fireapp.utils;

import static org.junit.Assert.assertEquals;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.testing.FirebaseTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveUsersTrackerTest {

    private static User user(String uid) {
        User user = new User();
        user.setUid(uid);
        return user;
    }

    private static void setPresence(String uid, int status) {
        FireConstants.presenceRef.child("presenceChat").child(uid).setValue(status);
        // Idling after each write delivers one change at a time, so the events list records them
        // in order.
        FirebaseTestHelper.idle();
    }

    @Test
    public void reportsNewestOtherUserUntilNoneIsLeft() {
        String me = FirebaseTestHelper.signIn("+12015550001");
        List<String> events = new ArrayList<>();
        ActiveUsersTracker tracker = new ActiveUsersTracker(Arrays.asList(user("a"), user("b")), "presenceChat",
                new ActiveUsersTracker.PresenceListener() {
                    @Override
                    public void onPresenceUpdate(int status, String chatId, User user) {
                        events.add(chatId + ":" + status + ":" + user.getUid());
                    }

                    @Override
                    public void onNoPresence(String chatId) {
                        events.add(chatId + ":none");
                    }
                });
        // Trace: my own 1 gives no event; a=1 reports a; b=2 reports b; b=0 falls back to a with
        // 1; a=0 reports none.
        setPresence(me, 1);
        setPresence("a", 1);
        setPresence("b", 2);
        setPresence("b", 0);
        setPresence("a", 0);
        assertEquals(Arrays.asList("presenceChat:1:a", "presenceChat:2:b", "presenceChat:1:a", "presenceChat:none"),
                events);

        tracker.stopListening();
        setPresence("a", 1);
        // After stopListening, new presence values add no events.
        assertEquals(4, events.size());
    }
}
