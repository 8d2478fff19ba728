/*
 * Robolectric tests that schedule the app's background jobs, run them as their schedulers would,
 * and check what they leave in Firebase, Realm and the files dir. One run overload handles
 * platform JobService jobs by looking up the pending JobInfo under a fixed id. The other handles
 * android-job requests by tag. Each test signs in first where the job needs a user, so Auth,
 * database and files start empty for it.
 */
package com.devlomi.fireapp.job;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.devlomi.fireapp.utils.*;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Robolectric builds a new Application for each test, so this field and all Firebase state it
     * owns are fresh per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts a JobService as the platform scheduler does, with the pending job's id and extras. */
    private static ShadowJobService run(Class<? extends JobService> cls, int jobId) {
        // The job must already be scheduled under jobId; if it is not, info is null and the
        // getExtras call below throws.
        JobInfo info = JobSchedulerHelper.getScheduler().getPendingJob(jobId);
        JobService service = Robolectric.setupService(cls);
        // Only the job id and the scheduled extras carry values here; every other argument is
        // null, zero or false, so the service must not depend on them.
        service.onStartJob(new JobParameters(null, null, jobId, info.getExtras(), null, null, 0, false, false, false, null, null, null));
        // Lets queued Firebase callbacks run on the main looper, so jobFinished has been called
        // before the shadow's finished and reschedule flags are read.
        FirebaseTestHelper.idle();
        return shadowOf(service);
    }

    /** Runs android-job's requests of a tag as its platform services do. */
    private void run(String tag) {
        // Runs every request under the tag in the manager's order; a tag with no requests runs
        // nothing and asserts nothing.
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), request.getJobId());
            // The pending request is fetched and marked as starting before it is executed, in that
            // order.
            JobRequest pending = common.getPendingRequest(true, true);
            common.markStarting(pending);
            // executeJobRequest runs the job to completion here, and the test fails unless the job
            // returns SUCCESS.
            assertEquals(Job.Result.SUCCESS, common.executeJobRequest(pending, null));
        }
    }

    @Test
    public void fcmTokenIsUploadedForTheSignedInUserElseRetried() {
        MessageSender.registerFcmToken(app, "t1");
        ShadowJobService job = run(SaveTokenJob.class, -6);
        // With no signed-in user the job still finishes, but asks for a retry instead of writing a
        // token.
        assertTrue(job.getIsJobFinished() && job.getIsRescheduleNeeded());

        String uid = FirebaseTestHelper.signIn("+12015551111");
        MessageSender.registerFcmToken(app, "t2");
        job = run(SaveTokenJob.class, -6);
        // After sign-in the newest registered token, t2, ends up under users/<uid>/token.
        assertEquals("t2", read(FireConstants.usersRef.child(uid).child("token")));
        // A successful upload finishes without asking for a reschedule.
        assertTrue(job.getIsJobFinished() && !job.getIsRescheduleNeeded());

        MessageSender.registerFcmToken(app, "t3"); // refreshed token
        run(SaveTokenJob.class, -6);
        assertEquals("t3", read(FireConstants.usersRef.child(uid).child("token")));
    }

    @Test
    public void lastSeenJobSendsOnlineOnceThenOfflineWhenSignedOut() {
        String uid = FirebaseTestHelper.signIn("+12015552222");
        SetLastSeenJob.scheduleLastSeenUpdate(app);
        // Scheduling puts a periodic job under id -5, which the run calls below execute directly.
        assertTrue(JobSchedulerHelper.getScheduler().getPendingJob(-5).isPeriodic());
        run(SetLastSeenJob.class, -5);
        // The database returns numbers as Long, so the value is narrowed to int before comparing
        // with the state constant.
        assertEquals(LastSeenStates.ONLINE, ((Number) read(FireConstants.lastSeen.child(uid))).intValue());

        FireConstants.lastSeen.removeValue();
        // The second run while still signed in writes nothing, so clearing lastSeen proves ONLINE
        // is sent only once.
        run(SetLastSeenJob.class, -5);
        assertNull(read(FireConstants.lastSeen.child(uid)));

        FirebaseAuth.getInstance().signOut();
        run(SetLastSeenJob.class, -5);
        // Once signed out, the job records OFFLINE in local state rather than in the database.
        assertEquals(LastSeenStates.OFFLINE, PhoneUtils.getLastSeenState());
    }

    @Test
    public void deleteStatusTagJobDeletesTheStatusAndItsFileAfterADay() throws Exception {
        FirebaseTestHelper.signIn("+12015553333");
        File file = new File(app.getFilesDir(), "status.jpg");
        assertTrue(file.createNewFile());
        Status status = new Status("s1", "u2", System.currentTimeMillis());
        status.setLocalPath(file.getPath());
        RealmHelper.getInstance().addStatus("u2", status);

        // The job is built on the android-job side and is found by its tag, not by a fixed id.
        DeleteStatusTagJob.scheduleDeleteStatusTag("u2", "s1");
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("delete-status-tag").iterator().next();
        // The start delay is 24 × 3600 × 1000 = 86,400,000 ms, exactly one day.
        assertEquals(24 * 3600 * 1000L, request.getStartMs());
        run("delete-status-tag");
        assertNull(RealmHelper.getInstance().getStatus("s1"));
        // Running the job deletes both the Realm status and the local file it points to.
        assertFalse(file.exists());
    }

    @Test
    public void backupJobWritesEveryMessageToTheBackupFile() throws Exception {
        FirebaseTestHelper.signIn("+12015554444");
        for (String id : new String[]{"m1", "m2", "m3"}) {
            Message message = new Message();
            message.setMessageId(id);
            // m1 and m2 go to chat u2 and m3 to u3, so the backup must cover more than one chat.
            message.setChatId(id.equals("m3") ? "u3" : "u2");
            message.setContent("hi " + id);
            message.setTimestamp("1");
            RealmHelper.getInstance().saveMessageAndCreateChat(app, message, message.getChatId());
        }
        File backup = new File(app.getFilesDir(), "messages-backup.json");
        // The file starts with non-JSON text, so the JSONArray parse below only succeeds if the
        // job rewrote it completely.
        Files.write(backup.toPath(), "old".getBytes()); // replaced by the backup
        BackupMessagesJob.scheduleBackup();
        run("backup-messages");

        JSONArray written = new JSONArray(new String(Files.readAllBytes(backup.toPath())));
        Set<String> contents = new HashSet<>();
        // Contents are compared as a set because the test does not fix the order in which messages
        // are written.
        for (int i = 0; i < written.length(); i++) contents.add(written.getJSONObject(i).getString("content"));
        assertEquals(new HashSet<>(Arrays.asList("hi m1", "hi m2", "hi m3")), contents);
    }
}
