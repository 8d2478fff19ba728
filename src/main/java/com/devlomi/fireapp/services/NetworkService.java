/*
 * Runs one group, call or message job for each start intent, chosen by the intent's action and fed
 * by its string, int, boolean and parcelable extras. Rx jobs from the sender and managers are
 * subscribed at once and held in one CompositeDisposable, while reply handling reports back
 * through a MessageUtils callback. Any action the earlier checks don't match is treated as a
 * request to send a stored message. START_STICKY and the restart in onDestroy keep the service
 * running.
 */
package com.devlomi.fireapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.MessageUtils;
import com.devlomi.fireapp.utils.users.CallManager;
import com.devlomi.fireapp.utils.users.GroupManager;
import com.devlomi.fireapp.utils.users.MessageSender;

import io.reactivex.disposables.CompositeDisposable;

/**
 * this service runs message, group and call operations based on the action of the intent it was started with.
 * when it gets destroyed it starts itself again.
 */
public class NetworkService extends Service {


    //we use it to put our Completable calls in it, and we dispose it in OnDestroy.
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created with each service instance, so every start command handled by that instance shares
     * this sender and the two managers below.
     */
    private MessageSender messageSender = new MessageSender();

    private GroupManager groupManager = new GroupManager();

    private CallManager callManager = new CallManager();

    public void updateMessageState(final String messageId, final String myUid, String otherId, final int stat) {
        disposables.add(messageSender.updateMessageState(myUid, messageId, stat, false).subscribe());


    }

    public void updateVoiceMessageState(final String messageId, String otherId, final String myUid) {
        disposables.add(messageSender.updateVoiceMessageState(myUid, messageId).subscribe());
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public void onDestroy() {
        // Releases MessageUtils before the framework teardown and the self-restart below.
        MessageUtils.release();
        super.onDestroy();
        //start the service again so it keeps running
        startService(new Intent(this, NetworkService.class));
        // Cancels only this instance's pending subscriptions; a restarted instance gets a fresh
        // CompositeDisposable from the field initializer.
        disposables.dispose();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // With START_STICKY the system can recreate the service with a null intent, and then
        // nothing runs.
        if (intent != null && intent.getAction() != null) {
            // Read up front because the reply branch and the message branches all look up by chat
            // id; a missing extra gives null.
            String chatId = intent.getStringExtra("extra-chat-id");


            if (intent.getAction().equals("intent-action-update-group")) {
                GroupEvent groupEvent = intent.getParcelableExtra("extra-group-event");

                String groupId = intent.getStringExtra("extra-group-id");
                disposables.add(groupManager.updateGroup(groupId, groupEvent).subscribe());
            }
            else if (intent.getAction().equals("intent-action-fetch-and-create-group")) {
                String groupId = intent.getStringExtra("extra-group-id");
                disposables.add(groupManager.fetchAndCreateGroup(groupId).subscribe());
            } else if (intent.getAction().equals("intent-action-handle-reply")) {
                String messageId = intent.getStringExtra("messageId");
                // If no stored message matches the ids, the reply is skipped silently.
                final Message message = RealmHelper.getInstance().getMessage(messageId, chatId);
                if (message != null) {
                    MessageUtils.handleReply(message, new MessageUtils.MessageCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // After a successful reply to someone else's message, that chat's
                            // notification is dismissed.
                            if (success && !message.isFromMe()) {
                                messageSender.sendReplyNotification(NetworkService.this, message.getSenderId());
                            }
                        }
                    });
                }

            } else if (intent.getAction().equals("intent-action-sect-call-ended")) {
                String callId = intent.getStringExtra("call-id");
                String otherId = intent.getStringExtra("other-id");
                boolean isIncoming = intent.getBooleanExtra("is-incoming", false);
                // The empty error consumer keeps a failed end-call from reaching RxJava's global
                // error handler.
                disposables.add(callManager.endCall(callId, otherId, isIncoming).subscribe(() -> {
                }, e -> {
                }));
            } else if (intent.getAction().equals("intent-action-sect-call-declined-group")) {
                String callId = intent.getStringExtra("call-id");
                String toGroupId = intent.getStringExtra("extra-group-id");
                disposables.add(callManager.declineGroupCall(callId, toGroupId).subscribe(() -> {
                }, e -> {
                }));
            } else {

                // Shared by the two state updates and the send fallback below.
                final String messageId = intent.getStringExtra("messageId");
                if (intent.getAction().equals("intent-action-update-message-state")) {
                    // A missing "stat" extra is passed on as state 0.
                    updateMessageState(messageId, intent.getStringExtra("my_uid"), chatId, intent.getIntExtra("stat", 0));
                } else if (intent.getAction().equals("intent-action-update-voice-message-state")) {
                    updateVoiceMessageState(messageId, chatId, intent.getStringExtra("my_uid"));

                } else {

                    // Reached for every action not matched above, for example a plain send request
                    // carrying messageId and chat id.
                    final Message message = RealmHelper.getInstance().getMessage(messageId, chatId);
                    if (message != null) {
                        // A null callback means the send result is not observed here.
                        MessageUtils.sendMessage(message, null);
                    }

                }
            }
        }
        // Asks the system to recreate the service after it is killed, which is why the null intent
        // check above is needed.
        return START_STICKY;

    }


}
