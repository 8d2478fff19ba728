package com.devlomi.fireapp.utils.users;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.model.realms.Chat;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.LastSeenStates;
import com.devlomi.fireapp.utils.PhoneUtils;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.session.SessionManager;

import io.reactivex.Completable;

/**
 * The app's own Firebase operations: message states, voice message states, the reply
 * notification and the signed-in user's last-seen state.
 */
public class MessageSender {

    /**
     * Writes messageStates/{uid}/{messageId} = state; a voice message is also marked heard.
     */
    public Completable updateMessageState(String uid, String messageId, int state, boolean isVoiceMessage) {
        // Written under the uid passed in. NewMessageHandler passes the message's sender id.
        Completable update = FirebaseRxKt.setValueRx(FireConstants.messageStates.child(uid).child(messageId), state);
        // andThen starts the voice write only after the state write completes. If the state write
        // fails, the voice write never runs.
        return isVoiceMessage ? update.andThen(updateVoiceMessageState(uid, messageId)) : update;
    }

    /**
     * Writes voiceMessageStates/{uid}/{messageId} = true.
     */
    public Completable updateVoiceMessageState(String uid, String messageId) {
        return FirebaseRxKt.setValueRx(FireConstants.voiceMessageStates.child(uid).child(messageId), true);
    }

    /**
     * Dismisses the notification of the chat with senderId once a reply to it has gone out.
     */
    public void sendReplyNotification(Context context, String senderId) {
        // The chat is looked up with senderId as its id. With no such chat, nothing is cancelled.
        Chat chat = RealmHelper.getInstance().getChat(senderId);
        if (chat != null)
            NotificationManagerCompat.from(context).cancel(chat.getNotificationId());
    }

    public Completable setOnline() {
        return setLastSeenState(LastSeenStates.ONLINE);
    }

    public Completable setOffline() {
        return setLastSeenState(LastSeenStates.OFFLINE);
    }

    /**
     * Writes lastSeen/{uid} = state and stores the state sent.
     */
    private Completable setLastSeenState(int state) {
        // The state is stored locally only after the server write completes. A failed write leaves
        // the previous state stored.
        return FirebaseRxKt.setValueRx(FireConstants.lastSeen.child(SessionManager.getUid()), state)
                .doOnComplete(() -> PhoneUtils.setLastSeenState(state));
    }
}
