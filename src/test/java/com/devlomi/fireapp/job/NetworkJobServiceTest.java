/*
 * Tests for NetworkJobService. Each MessageSender call schedules a platform job, runJob executes
 * the newest pending one, and each test then checks the Firebase write, whether a retry was
 * requested, and whether the Realm job record was kept. Covered cases are message sends, media
 * uploads, failed writes and reads, replies, delivery states, group fetch and sync, call records
 * and the size cap on the queue. Every test signs in first, so the sender uid is known.
 */
package com.devlomi.fireapp.job;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.idle;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.read;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.JobSchedulerHelper;
import com.devlomi.fireapp.utils.NetworkJob;
import com.devlomi.fireapp.utils.MessageSender;
import com.devlomi.fireapp.utils.RealmHelper;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RealmHelper realm = RealmHelper.getInstance();
    private String uid;

    @Before
    public void setUp() {
        // A new uid is signed in for each test, because each test gets a fresh Application with
        // empty Auth state.
        uid = signIn("+12015551111");
    }

    /** Runs the last scheduled job as the scheduler would; returns whether it asked for a retry. */
    private boolean runJob() {
        List<JobInfo> jobs = JobSchedulerHelper.getScheduler().getAllPendingJobs();
        // Takes the list's last entry, so each test schedules the job it wants to run right before
        // calling runJob.
        JobInfo job = jobs.get(jobs.size() - 1);
        // The job is cancelled before it runs, so a later runJob cannot pick it up again and any
        // job the service schedules itself stays separate.
        JobSchedulerHelper.getScheduler().cancel(job.getId());
        NetworkJobService service = Robolectric.setupService(NetworkJobService.class);
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        idle();
        // Fails if the service never called jobFinished, for example when a Firebase callback did
        // not arrive.
        assertTrue(shadowOf(service).getIsJobFinished());
        // True means the service asked for a retry, false means the job is done.
        return shadowOf(service).getIsRescheduleNeeded();
    }

    private void sendStoredMessage() {
        Message message = new Message();
        message.setMessageId("m1");
        message.setChatId("bob");
        message.setFromId(uid);
        message.setContent("hi");
        // The message must already be in Realm, because the job is scheduled with only the message
        // id and chat id.
        realm.saveRealmObject(message);
        MessageSender.sendNetworkRequest(context, "m1", "bob");
    }

    @Test
    public void storedMessageIsSentAndItsJobRecordRemoved() {
        sendStoredMessage();
        assertFalse(runJob());
        assertEquals("hi", read(FireConstants.userMessages.child("bob/m1/content")));
        assertEquals(uid, read(FireConstants.userMessages.child("bob/m1/fromId")));
        assertTrue(realm.getUnsentMessages().isEmpty());
        // getJobId returns -1 once no job record remains for the message.
        assertEquals(-1, realm.getJobId("m1", false));
    }

    /**
     * Saves a media message that points at file, schedules its send, runs the job, and returns the
     * retry flag.
     */
    private boolean sendMedia(String id, int type, File file) {
        Message message = new Message();
        message.setMessageId(id);
        message.setChatId("bob");
        message.setFromId(uid);
        message.setType(type);
        message.setLocalPath(file.getPath());
        realm.saveRealmObject(message);
        MessageSender.sendNetworkRequest(context, id, "bob");
        return runJob();
    }

    @Test
    public void mediaIsUploadedBeforeItsRecordAndAMissingFileIsRetried() throws Exception {
        File voice = new File(context.getCacheDir(), "voice.m4a");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // A type-11 message whose 3-byte file exists is sent without a retry.
        assertFalse(sendMedia("v1", 11, voice));
        // The upload is found at bob/v1 in storage, and its download URL holds a local path that
        // can be read back.
        Uri stored = FirebaseStorage.getInstance().getReference().child("bob/v1").getDownloadUrl().getResult();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(stored.getPath()).toPath()));
        // The record is written after the upload and keeps its type, read back as Long 11.
        assertEquals(11L, read(FireConstants.userMessages.child("bob/v1/type")));

        // When the local file does not exist, the job asks for a retry and writes no message
        // record.
        assertTrue(sendMedia("i1", 2, new File(context.getCacheDir(), "gone.jpg")));
        assertNull(read(FireConstants.userMessages.child("bob/i1")));
    }

    @Test
    public void failedSendOrGroupFetchIsRetriedAndKeepsItsJobRecord() {
        sendStoredMessage();
        Completable failedWrite = Completable.error(new DatabaseException("offline"));
        // Every Completable assembled from here on is replaced by one that errors, so every
        // database write made through Rx fails.
        RxJavaPlugins.setOnCompletableAssembly(c -> failedWrite);
        try {
            assertTrue(runJob());
        } finally {
            // The plugins are static, so the hook is reset in finally to keep it from leaking into
            // later code or tests.
            RxJavaPlugins.reset();
        }
        assertEquals(1, realm.getUnsentMessages().size());
        // On a failed send the message stays unsent and its job record is kept for the retry.
        assertNotEquals(-1, realm.getJobId("m1", false));

        MessageSender.fetchAndCreateGroup(context, "g1");
        Observable<Object> failedRead = Observable.error(new DatabaseException("offline"));
        // Replaces every assembled Observable with a failing one, so the group fetch cannot read
        // its data.
        RxJavaPlugins.setOnObservableAssembly(o -> failedRead);
        try {
            assertTrue(runJob());
        } finally {
            RxJavaPlugins.reset();
        }
        // A failed fetch also keeps the record under the group id g1.
        assertNotEquals(-1, realm.getJobId("g1", false));
    }

    @Test
    public void replyIsSentToTheChat() {
        // The reply is only sent when the recipient's user is stored locally.
        realm.saveRealmObject(user("bob"));
        MessageSender.sendReply(context, "bob", "bob", "hello");
        assertFalse(runJob());
        Map<?, ?> inbox = (Map<?, ?>) read(FireConstants.userMessages.child("bob"));
        // The reply is stored under a key the test does not know, so the single value in bob's
        // inbox is read instead.
        assertEquals("hello", ((Map<?, ?>) inbox.values().iterator().next()).get("content"));
    }

    @Test
    public void messageStatesReachFirebase() {
        MessageSender.updateMessageState(context, "m1", uid, "bob", 3);
        assertFalse(runJob());
        // State 3 lands under messageStates/<uid>/m1 and is read back as a Long.
        assertEquals(3L, read(FireConstants.messageStates.child(uid + "/m1")));
        MessageSender.updateVoiceMessageState(context, "m2", "bob", uid);
        assertFalse(runJob());
        // The voice-state call writes true under voiceMessageStates rather than a number.
        assertEquals(true, read(FireConstants.voiceMessageStates.child(uid + "/m2")));

        Message voice = new Message();
        voice.setMessageId("v1");
        voice.setChatId("bob");
        voice.setType(11);
        realm.saveRealmObject(voice);
        MessageSender.updateMessageState(context, "v1", uid, "bob", 3);
        // When the stored message has type 11, updateMessageState writes to voiceMessageStates
        // instead of messageStates.
        assertFalse(runJob());
        assertEquals(true, read(FireConstants.voiceMessageStates.child(uid + "/v1")));
    }

    @Test
    public void jobWhoseMessageWasDeletedFinishes() {
        MessageSender.sendNetworkRequest(context, "gone", "bob");
        // A job whose message is not in Realm finishes without a retry and removes its record.
        assertFalse(runJob());
        assertEquals(-1, realm.getJobId("gone", false));
        NetworkJob.NetworkJobBuilder reply = new NetworkJob.NetworkJobBuilder("gone2");
        reply.setAction("intent-action-handle-reply");
        reply.setMessageId("gone2");
        // A reply job is scheduled straight from a builder with a raw action string. Its message
        // is missing too, and it also finishes without a retry.
        NetworkJobService.scheduleJob(context, "gone2", reply.build().toPersistableBundle());
        assertFalse(runJob());
    }

    @Test
    public void groupIsFetchedWithItsChatThenSynced() {
        realm.saveRealmObject(user("bob"));
        DatabaseReference group = FireConstants.groupsRef.child("g1");
        group.child("info/name").setValue("Team");
        group.child("info/thumbImg").setValue("t");
        // Each value under users is an admin flag: uid is true and later shows up in getAdminUids,
        // bob is false.
        group.child("users/" + uid).setValue(true);
        group.child("users/bob").setValue(false);
        MessageSender.fetchAndCreateGroup(context, "g1");
        assertFalse(runJob());
        assertTrue(realm.chatExists("g1"));
        // The fetch creates the chat, and bob is the first entry in the stored member list.
        assertEquals("bob", realm.getUser("g1").getGroup().getUsers().get(0).getUid());

        group.child("info/name").setValue("Team 2");
        group.child("info/onlyAdminsCanPost").setValue(true);
        group.child("users/bob").removeValue();
        // The sync rereads info and users from the server, so renaming the group, setting
        // onlyAdminsCanPost and removing bob in the database is what the asserts below check.
        MessageSender.updateGroup(context, "g1", new GroupEvent(uid, 1, "bob"));
        assertFalse(runJob());
        User stored = realm.getUser("g1");
        assertEquals("Team 2", stored.getUserName());
        assertTrue(stored.getGroup().isOnlyAdminsCanPost());
        assertTrue(stored.getGroup().getUsers().isEmpty());
        assertTrue(stored.getGroup().getAdminUids().contains(uid));
    }

    private static User user(String uid) {
        User user = new User();
        user.setUid(uid);
        return user;
    }

    @Test
    public void endAndDeclineWriteTheCallRecords() {
        MessageSender.endCall(context, "c1", "bob", true);
        assertFalse(runJob());
        // endCall writes the signed-in uid as endedBy and removes the job record for c1.
        assertEquals(uid, read(FireConstants.callsRef.child("c1/endedBy")));
        assertEquals(-1, realm.getJobId("c1", false));
        MessageSender.declineGroupCall(context, "c2", "g1");
        assertFalse(runJob());
        // Declining a group call marks the signed-in uid under declined for that call.
        assertEquals(true, read(FireConstants.callsRef.child("c2/declined/" + uid)));
    }

    @Test
    public void queueHoldsAtMost95Jobs() {
        // Fills the queue with 95 pending jobs using ids 1000 through 1094.
        for (int i = 1000; i < 1095; i++)
            JobSchedulerHelper.getScheduler().schedule(new JobInfo.Builder(i, new ComponentName(context, NetworkJobService.class)).setOverrideDeadline(1).build());
        MessageSender.sendNetworkRequest(context, "m1", "bob");
        // One more send leaves the pending count at 95, so the queue never goes above that size.
        assertEquals(95, JobSchedulerHelper.getScheduler().getAllPendingJobs().size());
    }
}
