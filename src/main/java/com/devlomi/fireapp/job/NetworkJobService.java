/*
 * Runs network work queued through the platform JobScheduler: group updates and creation, call end
 * and decline reports, message and voice-message state updates, replies, and sending stored
 * messages. scheduleJob saves a MediaJob in Realm to obtain a job id, then schedules a persisted
 * job carrying the caller's bundle. onStartJob dispatches on the action-type extra and adds each
 * request to requestDisposables. Each result handler ends the job through jobFinished, most of
 * them via finishJob, which deletes the stored MediaJob once no reschedule is needed. onStopJob
 * disposes the pending requests.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.MediaJob;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.JobSchedulerHelper;
import com.devlomi.fireapp.utils.MessageUtils;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.users.CallManager;
import com.devlomi.fireapp.utils.users.GroupManager;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class NetworkJobService extends BaseFireJobService {
    /**
     * Holds this instance's request subscriptions. Once onStopJob disposes it, anything added
     * later is disposed at once instead of running.
     */
    CompositeDisposable requestDisposables = new CompositeDisposable();
    GroupManager groupManager = new GroupManager();
    CallManager callManager = new CallManager();

    /**
     * Deletes the MediaJob record by the id extra only when the job is done for good. A job sent
     * back for retry keeps its record, so its stored job id stays valid for cancelJob.
     */
    private void finishJob(JobParameters params, boolean needsReschedule) {

        if (!needsReschedule) {
            String id = params.getExtras().getString("id");
            RealmHelper.getInstance().deleteMediaJob(id, isVoiceMessageStateAction(params));


        }

        jobFinished(params, needsReschedule);
    }

    /**
     * The action-type extra must be present, because equals is called on it; it decides whether
     * the MediaJob is saved as a voice-message state job.
     */
    public static void scheduleJob(Context context, String id, PersistableBundle bundle) {
        ComponentName componentName = new ComponentName(context, NetworkJobService.class);

        String actionType = bundle.getString("action-type");
        boolean isVoiceMessage = actionType.equals("intent-action-update-voice-message-state");

        //save the job in realm
        MediaJob mediaJob = new MediaJob(id, isVoiceMessage);
        RealmHelper.getInstance().saveMediaJob(mediaJob);

        //get the JobId
        int jobId = mediaJob.getJobId();


        // Minimum latency and override deadline of 1 ms let the scheduler start the job at once,
        // because an expired override deadline runs it even before the network constraint is met.
        // setPersisted keeps it across reboots.
        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName)
                .setMinimumLatency(1)
                .setOverrideDeadline(1)
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(bundle);


        //Limit the queue to 95
        if (JobSchedulerHelper.getScheduler().getAllPendingJobs().size() < 95) {

            JobSchedulerHelper.getScheduler().schedule(builder.build());

        }
    }

    public static void cancelJob(String id) {
        // Looks up the job id stored for a non-voice job; -1 means no record exists, and then
        // nothing is cancelled.
        int jobId = RealmHelper.getInstance().getJobId(id, false);
        if (jobId != -1) {
            JobSchedulerHelper.getScheduler().cancel(jobId);
        }
    }

    private boolean isVoiceMessageStateAction(JobParameters params) {
        // Throws if the job's extras lack action-type, since equals is called on the result.
        return params.getExtras().getString("action-type").equals("intent-action-update-voice-message-state");

    }

    /**
     * The participant list is not used; success calls deleteGroupById for the group and ends the
     * job without reschedule, which also removes its MediaJob.
     */
    private void onGroupEventSuccess(String groupId, JobParameters params, List newGroupParticipants) {
        RealmHelper.getInstance().deleteGroupById(groupId);
        finishJob(params, false);
    }

    private void onGroupEventError(JobParameters params, Throwable throwable) {
        finishJob(params, true);
    }

    /**
     * Both state actions end through jobFinished directly, so their MediaJob records are never
     * deleted here, on success or failure.
     */
    private void onVoiceMessageStateSuccess(JobParameters params) {
        jobFinished(params, false);
    }

    private void onVoiceMessageStateError(JobParameters params, Throwable throwable) {
        jobFinished(params, true);
    }

    /**
     * A null groupId counts as failure and reschedules, keeping the MediaJob. Otherwise
     * deleteGroupById runs and the job ends for good. The returned user is ignored.
     */
    private void onGroupCreated(String groupId, JobParameters params, User newUser) {
        if (groupId != null)
            RealmHelper.getInstance().deleteGroupById(groupId);

        finishJob(params, groupId == null);
    }

    /**
     * An error is retried, whether or not the groupId is known.
     */
    private void onGroupCreateError(JobParameters params, String groupId, Throwable throwable) {
        finishJob(params, true);
    }

    /**
     * Call-ended and call-declined results follow one rule: success ends the job and deletes its
     * MediaJob, and error asks for a reschedule.
     */
    private void onCallEndedSuccess(JobParameters params) {
        finishJob(params, false);
    }

    private void onCallEndedError(JobParameters params, Throwable throwable) {
        finishJob(params, true);
    }

    private void onCallDeclinedSuccess(JobParameters params) {
        finishJob(params, false);
    }

    private void onCallDeclinedError(JobParameters params, Throwable throwable) {
        finishJob(params, true);
    }

    private void onMessageStateSuccess(JobParameters params) {
        jobFinished(params, false);
    }

    private void onMessageStateError(JobParameters params, Throwable throwable) {
        jobFinished(params, true);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        //get Extras from Bundle
        PersistableBundle bundle = params.getExtras();
        // Every branch depends on this value; a missing action-type throws on the first equals
        // call.
        String actionType = bundle.getString("action-type");
        // Passed along with the state in the message-state branch.
        // True when the stored message is a voice message (type 11).
        Message stateMessage = RealmHelper.getInstance().getMessage(bundle.getString("messageId"), bundle.getString("extra-chat-id"));
        boolean isVoiceMessage = stateMessage != null && stateMessage.getType() == 11;

        //if updating groups
        if (actionType.equals("intent-action-update-group")) {

            // The group event arrives as a nested bundle; its context start, event type and
            // context end rebuild the GroupEvent sent to updateGroup.
            PersistableBundle currentBundle = bundle.getPersistableBundle("extra-group-event");
            String contextStart = currentBundle.getString("extra-context-start");
            int groupEventType = currentBundle.getInt("extra-event-type");
            String contextEnd = currentBundle.getString("extra-context-end");

            GroupEvent groupEvent = new GroupEvent(contextStart,
                    groupEventType, contextEnd);

            String groupId = bundle.getString("extra-group-id");
            //update the group and handle the callback
            requestDisposables.add(groupManager.updateGroup(groupId, groupEvent).subscribe(newGroupParticipants -> onGroupEventSuccess(groupId, params, newGroupParticipants), throwable -> onGroupEventError(params, throwable)));

        } else if (actionType.equals("intent-action-fetch-and-create-group")) {
            String groupId = bundle.getString("extra-group-id");
            requestDisposables.add(groupManager.fetchAndCreateGroup(groupId)
                    .subscribe(newUser -> onGroupCreated(groupId, params, newUser), throwable -> onGroupCreateError(params, groupId, throwable)));

        } else if (actionType.equals("intent-action-fetch-user-groups")) {
            // No request is made for this action; the job simply ends and its MediaJob is deleted.
            finishJob(params, false);
        } else if (actionType.equals("intent-action-sect-call-ended")) {
            String callId = bundle.getString("call-id");
            String otherId = bundle.getString("other-id");
            // is-incoming defaults to true when the extra is absent.
            boolean incoming = bundle.getBoolean("is-incoming", true);
            requestDisposables.add(callManager.endCall(callId, otherId, incoming).subscribe(() -> onCallEndedSuccess(params),
                    throwable -> onCallEndedError(params, throwable)));
        } else if (actionType.equals("intent-action-sect-call-declined-group")) {
            String callId = bundle.getString("call-id");
            String groupId = bundle.getString("extra-group-id");
            requestDisposables.add(callManager.declineGroupCall(callId, groupId).subscribe(() -> onCallDeclinedSuccess(params),
                    throwable -> onCallDeclinedError(params, throwable)));

        } else {


            String messageId = bundle.getString("messageId");
            String chatId = bundle.getString("extra-chat-id");


            //if just updating message state
            if (actionType.equals("intent-action-update-message-state")) {
                String uid = bundle.getString("my_uid");
                int state = bundle.getInt("stat", 0);
                requestDisposables.add(notifier.updateMessageState(uid, messageId, state, isVoiceMessage).subscribe(() -> onMessageStateSuccess(params),
                        throwable -> onMessageStateError(params, throwable)));
                return true;
                //if voice message state only
            } else if (actionType.equals("intent-action-update-voice-message-state")) {

                String receiverId = bundle.getString("my_uid");
                requestDisposables.add(notifier.updateVoiceMessageState(receiverId, messageId).subscribe(() -> onVoiceMessageStateSuccess(params),
                        throwable -> onVoiceMessageStateError(params, throwable)));
                return true;
            }


            //if just handling reply
            if (actionType.equals("intent-action-handle-reply")) {

                Message message = RealmHelper.getInstance().getMessage(messageId, chatId);
                if (message != null) {
                    // The callback's result decides the outcome. On true, a notification also goes
                    // to the sender if the message came from someone else. On false, the job is
                    // rescheduled.
                    MessageUtils.handleReply(message, new MessageUtils.MessageCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result && !message.isFromMe()) {
                                notifier.sendReplyNotification(NetworkJobService.this, message.getSenderId());
                            }

                            // With result true, finishJob gets false and the MediaJob is deleted;
                            // with false, the job is retried and the record stays.
                            finishJob(params, !result);
                        }
                    });
                } else {
                    // The message is gone, so nothing is left to send.
                    finishJob(params, false);
                }

                return true;
            }


            //get the message from realm based on messageID and chatId
            Message message = RealmHelper.getInstance().getMessage(messageId, chatId);
            // A message no longer stored ends the job without retry. Otherwise sendMessage's
            // result chooses between finishing and rescheduling, as for replies.
            if (message != null) {
                //upload and send the message
                MessageUtils.sendMessage(message, new MessageUtils.MessageCallback() {
                    @Override
                    public void onResult(boolean result) {
                        finishJob(params, !result);
                    }
                });
            } else {
                finishJob(params, false);
            }
        }
        // Returning true tells the scheduler the work continues in the background and ends only
        // when a handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        int jobId = params.getJobId();
        boolean isVoiceMessage = isVoiceMessageStateAction(params);
        RealmHelper.getInstance().getJobMessageId(jobId, isVoiceMessage);

        // Disposing cancels every request this instance still has pending; returning true asks the
        // scheduler to run the job again later.
        requestDisposables.dispose();
        return true;
    }
}
