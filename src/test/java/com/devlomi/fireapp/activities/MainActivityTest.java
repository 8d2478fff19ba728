/*
 * Robolectric tests of MainActivity with a signed-in phone user and a local RealmHelper. They
 * cover the three pager pages (calls, chats, contacts) and their row taps, and the handling of the
 * user's inbox nodes on start. They also cover the forced update screen, app lock timing and the
 * expiry of stored purchases. Helpers save users, switch pages and lay out a page's list so its
 * rows exist before being read.
 */
package com.devlomi.fireapp.activities;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.map;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.main.ui.UserAdapter;
import com.devlomi.fireapp.activities.settings.SettingsActivity;
import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.devlomi.fireapp.utils.*;
import com.itbooh.minichat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import module.engine.app.data.db.DBConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private String uid;
    private RealmHelper realm;

    @Before
    public void signIn() {
        // The uid returned here is the signed-in user's id, and the inbox paths below are built
        // under it.
        uid = FirebaseTestHelper.signIn("+12015550001");
        realm = RealmHelper.getInstance();
    }

    private static MainActivity start() {
        // setup() drives create, start and resume. The idle afterwards runs work queued during
        // setup before any assert.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseTestHelper.idle();
        return activity;
    }

    private User user(String uid, String name, String status) {
        User user = new User();
        user.setUid(uid);
        // The phone is derived from the uid, so user "222" has +1555222, the number the invite tap
        // must open.
        user.setPhone("+1555" + uid);
        user.setUserName(name);
        user.setStatus(status);
        realm.saveRealmObject(user);
        return user;
    }

    private static RecyclerView page(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        FirebaseTestHelper.idle();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
        // Measuring and laying out at an exact 480x800 makes the RecyclerView create its rows.
        // Without it, getChildAt returns null.
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowCallsChatsAndContactsAndRowsAct() {
        User alice = user("111", "Alice", "Hey");
        // Bob has no status, which makes his row the one with textView3 visible and the one whose
        // tap opens an SMS to his number.
        user("222", "Bob", null);
        Call call = new Call();
        call.setCallId("c1");
        call.setUser(alice);
        realm.saveRealmObject(call);
        Message message = new Message();
        message.setMessageId("m0");
        message.setChatId("333");
        message.setContent("hi there");
        realm.saveRealmObject(message);
        realm.createChatForUser(user("333", "Carol", "ZZZZZ"));
        // Sets the message as the chat's last message, which the chats page shows in text2.
        realm.updateChatFromMessageId("333", message);

        MainActivity activity = start();
        assertEquals("Alice", text(page(activity, 0), 0, android.R.id.text1));
        assertEquals("hi there", text(page(activity, 1), 0, android.R.id.text2));
        RecyclerView contacts = page(activity, 2);
        // Three users are stored, but the contacts page shows two rows.
        assertEquals(2, contacts.getChildCount());
        assertEquals(View.VISIBLE, contacts.getChildAt(0).findViewById(R.id.textView3).getVisibility());
        contacts.getChildAt(0).performClick();
        assertEquals("smsto:+1555222", shadowOf(activity).getNextStartedActivity().getDataString());
        // Alice's chat does not exist until her contact row is tapped. The tap creates it and
        // moves the pager to the chats page.
        assertFalse(realm.chatExists("111"));
        contacts.getChildAt(1).performClick();
        assertTrue(realm.chatExists("111"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void recycledInviteRowLeavesNoPhotoTapOfTheUserBefore() {
        user("111", "Alice", "Hey");
        user("222", "Bob", null);
        RecyclerView contacts = page(start(), 2);
        UserAdapter adapter = (UserAdapter) contacts.getAdapter();
        // One holder is bound twice to simulate recycling, with Alice's row first and then the
        // invite row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(contacts, 0);
        adapter.onBindViewHolder(holder, 1); // Alice
        adapter.onBindViewHolder(holder, 0); // Bob's invite row
        holder.itemView.findViewById(R.id.user_photo).performClick();
        // No dialog means binding the invite row dropped the photo tap set for the row before.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inboxEntriesAreHandledAndRemoved() {
        Message old = new Message();
        old.setMessageId("d1");
        old.setChatId("999");
        old.setType(1);
        // A stored text message of type 1, which the deletion entry must turn into type 31.
        realm.saveRealmObject(old);
        FireConstants.userMessages.child(uid).child("m1").setValue(map(DBConstants.MESSAGE_ID, "m1", "fromId", "999",
                "toId", uid, "phone", "+15559990000", "type", 1, "content", "hello", "timestamp", "1000"));
        // An entry with no messageId, which must be left in place.
        FireConstants.userMessages.child(uid).child("x").setValue(map("content", "no id"));
        FireConstants.deletedMessages.child(uid).child("d1").setValue(map(DBConstants.MESSAGE_ID, "d1"));
        FireConstants.newGroups.child(uid).child("g1").setValue(map("groupId", "g1"));
        FireConstants.userCalls.child(uid).child("c1").setValue(map("callId", "c1", "fromId", "999", "phone", "+15559990000", "timestamp", 5L));

        start();
        assertEquals("hello", realm.getMessageById("m1").getContent());
        assertEquals("m1", realm.getChat("999").getLastMessage().getMessageId());
        assertEquals("+1 555-999-0000", realm.getChat("999").getUser().getUserName());
        // The received state 2 is written under the sender's id "999" and comes back from the
        // database as a Long.
        assertEquals(2L, read(FireConstants.messageStates.child("999").child("m1")));
        assertNull(read(FireConstants.userMessages.child(uid).child("m1")));
        assertNotNull(read(FireConstants.userMessages.child(uid).child("x")));
        // Type 31 is the deleted code for a message that is not media.
        assertEquals(31, realm.getMessageById("d1").getType());
        assertNull(read(FireConstants.deletedMessages.child(uid)));
        // A new group is not fetched here. It is scheduled as a job whose extras carry the group
        // id under NetworkJob's "extra-group-id" key.
        assertEquals("g1", MyApp.getContext().getSystemService(JobScheduler.class).getAllPendingJobs().get(0)
                .getExtras().getString("extra-group-id"));
        assertNull(read(FireConstants.newGroups.child(uid)));
        // The call is stored with a user that holds the sender's phone. Each handled node is then
        // removed.
        assertEquals("+15559990000", realm.getCall("c1").getUser().getPhone());
        assertNull(read(FireConstants.userCalls.child(uid)));
    }

    @Test
    public void messageFromStoredContactKeepsHisName() {
        // A stored user, so the incoming message must keep his name and status instead of
        // replacing them with his phone.
        user("u-kofi", "Kofi Mensah", "hi");
        FireConstants.userMessages.child(uid).child("k1").setValue(map(DBConstants.MESSAGE_ID, "k1", "fromId", "u-kofi",
                "toId", uid, "phone", "+233201234567", "type", 1, "content", "hello", "timestamp", "1000"));
        start();
        User kofi = realm.getChat("u-kofi").getUser();
        assertEquals("Kofi Mensah", kofi.getUserName());
        assertEquals("hi", realm.getUser("u-kofi").getStatus());
    }

    @Test
    public void deletedReadMessageLeavesTheUnreadCount() {
        realm.createChatForUser(user("444", "Dee", "yo"));
        for (String id : new String[]{"r1", "u1"}) {
            Message message = new Message();
            message.setMessageId(id);
            message.setChatId("444");
            message.setType(1);
            realm.saveRealmObject(message);
        }
        // Only u1 is counted as unread, so r1 is a read message.
        realm.addMessageToChat("u1", "444");
        FireConstants.deletedMessages.child(uid).child("r1").setValue(map(DBConstants.MESSAGE_ID, "r1"));
        start();
        assertEquals(31, realm.getMessageById("r1").getType());
        // Deleting the read message r1 leaves the unread count and the unread list at the one
        // message u1.
        assertEquals(1, realm.getChat("444").getUnReadCount());
        assertEquals(1, realm.getChat("444").getUnreadMessages().size());
    }

    @Test
    public void requiredUpdateOpensUpdateScreen() {
        // A minimum far above the app's versionCode.
        FireConstants.minVersion.setValue(1000L);
        // UpdateChecker stores the minimum it reads and applies it from the next check, so the
        // first start only lets the value arrive.
        start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        // The second screen starts UpdateActivity and finishes itself.
        assertTrue(controller.get().isFinishing());
    }

    // pauses the screen, lets the timeout pass, waits 5 s and resumes it; returns what it started
    private static Intent leaveAndReturn(ActivityController<?> controller) {
        controller.pause();
        // Lock time 61 s ago with a 60 s timeout: now - last = 61000 >= 60 * 1000, so the timeout
        // has passed.
        PhoneUtils.setLastLockTime(System.currentTimeMillis() - 61_000);
        // Advances the main looper 5 s while the screen is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(controller.resume().get()).getNextStartedActivity();
    }

    @Test
    public void returningFromBackgroundLocksAfterTimeoutUntilThePin() {
        // The lock is switched on with no PIN yet, and isAppLockEnabled stays false while the PIN
        // is empty.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).edit()
                .putBoolean("app_lock", true).putString("lock_timeout", "60").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With no PIN, coming back after the timeout opens no lock screen.
        assertNull(leaveAndReturn(controller));
        PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).edit().putString("app_lock_pin", "1234").commit();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the PIN is set, pausing records a new lock time. A 5 s absence is below the 60 s
        // timeout, so nothing is started.
        assertNull(shadowOf(controller.resume().get()).getNextStartedActivity());

        controller.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settings.pause();
        PhoneUtils.setLastLockTime(System.currentTimeMillis() - 61_000);
        // Returning from the app's settings screen opens no lock, even though the stored lock time
        // is 61 s old.
        assertNull(shadowOf(controller.resume().get()).getNextStartedActivity());
        controller.pause();
        settings.resume();
        // The settings screen itself left and came back after the timeout, so it must start the
        // lock screen.
        Intent next = leaveAndReturn(settings);
        assertEquals(LockscreenActivity.class.getName(), next.getComponent().getClassName());
        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class, next).setup().get();
        EditText pin = lock.findViewById(R.id.et_pin);
        // An empty PIN sets an error and keeps the lock screen open.
        lock.findViewById(R.id.btn_unlock).performClick();
        assertNotNull(pin.getError());
        assertFalse(lock.isFinishing());
        pin.setText("1234");
        lock.findViewById(R.id.btn_unlock).performClick();
        assertTrue(lock.isFinishing());
        // Unlocking with the right PIN stores a fresh lock time, within the last 60 s.
        assertTrue(PhoneUtils.getLastLockTime() > System.currentTimeMillis() - 60_000);
    }

    @Test
    public void purchasesExpireAfterTheirCalendarMonths() {
        long now = System.currentTimeMillis();
        PhoneUtils.setPremiumUser(true);
        // Premium bought exactly 3 months ago must have expired. No-ads bought 1 month plus 4 days
        // ago must still be within its 1 month.
        PhoneUtils.setPremiumPurchaseTime(monthsAgo(now, 3));
        PhoneUtils.setNoAds(true);
        PhoneUtils.setNoAdsPurchaseTime(monthsAgo(now, 1) + DAYS_4);
        start();
        assertFalse(PhoneUtils.isPremiumUser());
        // Expiry clears the flag and resets the purchase time to -1, the value meaning none
        // stored.
        assertEquals(-1, PhoneUtils.getPremiumPurchaseTime());
        assertTrue(PhoneUtils.isNoAds());
        PhoneUtils.setPremiumUser(true);
        // The cases are reversed: premium 4 days short of 3 months stays on, and no-ads 1 ms past
        // 1 month is cleared.
        PhoneUtils.setPremiumPurchaseTime(monthsAgo(now, 3) + DAYS_4);
        PhoneUtils.setNoAdsPurchaseTime(monthsAgo(now, 1) - 1);
        MainActivity activity = start();
        assertTrue(PhoneUtils.isPremiumUser());
        assertFalse(PhoneUtils.isNoAds());
        assertEquals(-1, PhoneUtils.getNoAdsPurchaseTime());
        Calendar day = Calendar.getInstance();
        // Calendar.set leaves the milliseconds from getInstance(). Both dates reuse this one
        // Calendar, so they share them and the 1 ms check below is exact.
        day.set(2021, Calendar.JANUARY, 31, 12, 0, 0);
        long jan31 = day.getTimeInMillis();
        day.set(2021, Calendar.FEBRUARY, 28, 12, 0, 0);
        // One month from Jan 31 is expected to end on Feb 28 at the same time, since 2021 has no
        // Feb 29. One millisecond earlier, the month has not elapsed.
        assertTrue(activity.hasMonthsElapsed(jan31, day.getTimeInMillis(), 1));
        assertFalse(activity.hasMonthsElapsed(jan31, day.getTimeInMillis() - 1, 1));
    }

    // more than the up to 3 days that a month back from the 29th-31st loses to a shorter month
    private static final long DAYS_4 = 4 * 86_400_000L;

    private static long monthsAgo(long now, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Calendar.add keeps the time of day and clamps the day to the shorter month. For example,
        // Mar 31 minus one month gives Feb 28.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTimeInMillis();
    }
}
