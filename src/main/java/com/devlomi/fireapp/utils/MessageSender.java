/*
 * Hands chat, call, group, token and audio work to background components through static helpers.
 * Network work takes one of two paths chosen by BuildUtils.isOreoOrAbove. From Oreo on, it
 * schedules a NetworkJobService job carrying a PersistableBundle built by
 * NetworkJob.NetworkJobBuilder or by hand. Below Oreo, it sends an Intent to NetworkService with
 * the same action string. Audio commands go to AudioService as intents, and tokens go to
 * SaveTokenJob or FCMRegistrationService.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.devlomi.fireapp.job.NetworkJobService;
import com.devlomi.fireapp.job.SaveTokenJob;
import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.services.AudioService;
import com.devlomi.fireapp.services.FCMRegistrationService;
import com.devlomi.fireapp.services.NetworkService;

public class MessageSender {

    /**
     * The builder is created with the group id, and the same id is passed to scheduleJob. Both
     * paths carry the same action and group id.
     */
    public static void fetchAndCreateGroup(Context context, String groupId) {
        if (BuildUtils.isOreoOrAbove()) {

            NetworkJob.NetworkJobBuilder builder = new NetworkJob.NetworkJobBuilder(groupId);
            builder.setAction("intent-action-fetch-and-create-group");
            builder.setGroupId(groupId);
            NetworkJobService.scheduleJob(context, groupId, builder.build().toPersistableBundle());
        } else {
            Intent intent = new Intent(context, NetworkService.class);
            intent.setAction("intent-action-fetch-and-create-group");
            intent.putExtra("extra-group-id", groupId);
            context.startService(intent);
        }
    }

    public static void sendReply(Context context,String senderId,String receiverId, String msg) {

        // Nothing is sent when the sender is not found through RealmHelper. The reply text is
        // built into a message from that user, and only the message id travels to the job or
        // service, with receiverId passed as the chat id.
        User user = RealmHelper.getInstance().getUser(senderId);
        if (user != null) {
            MessageCreator.MessageBuilder builder = new MessageCreator.MessageBuilder(user, 1);
            builder.setText(msg);
            String messageId = builder.build().getMessageId();


            if (BuildUtils.isOreoOrAbove()) {
                NetworkJob.NetworkJobBuilder jobBuilder = new NetworkJob.NetworkJobBuilder(messageId);

                jobBuilder.setAction("intent-action-handle-reply");
                jobBuilder.setMessageId(messageId);
                jobBuilder.setChatId(receiverId);
                NetworkJobService.scheduleJob(context, messageId, jobBuilder.build().toPersistableBundle());

            } else {
                Intent messageIntent = new Intent(context, NetworkService.class);
                messageIntent.setAction("intent-action-handle-reply");
                messageIntent.putExtra("messageId", messageId);
                messageIntent.putExtra("extra-chat-id", receiverId);
                context.startService(messageIntent);

            }
        }

    }


    public static void notifyHeadsetState(Context context, int state) {
        // Sent with startService on every API level. It carries no action, only the
        // headsetstate_changed extra holding state.
        context.startService(new Intent(context, AudioService.class).putExtra("headsetstate_changed", state));
    }

    /**
     * The intent carries the audio id, the file path under url, the pos value and the starting
     * progress.
     */
    public static void startPlayback(Context context, String id, String filePath, int pos, int progress) {
        Intent audioStartPlaybackIntent = new Intent(context, AudioService.class);
        audioStartPlaybackIntent.setAction("start_play");
        audioStartPlaybackIntent.putExtra("id", id).putExtra("url", filePath).putExtra("pos", pos).putExtra("progress", progress);
        // From Oreo on, startForegroundService is used, and Android then requires the started
        // service to call startForeground promptly. seekAudio and stopAudio use plain startService
        // instead.
        if (BuildUtils.isOreoOrAbove()) {
            context.startForegroundService(audioStartPlaybackIntent);
        } else {
            context.startService(audioStartPlaybackIntent);
        }
    }

    public static void registerFcmToken(Context context, String token) {
        // a new token is not saved yet
        PhoneUtils.setRegistered(false);
        if (BuildUtils.isOreoOrAbove()) {
            SaveTokenJob.scheduleSaveToken(context, token);
        } else {
            Intent fcmIntent = new Intent(context, FCMRegistrationService.class);
            fcmIntent.putExtra("fcm-token", token);
            context.startService(fcmIntent);
        }
    }

    /**
     * Sends seek_to with the audio id and the progress to jump to, through plain startService on
     * every API level.
     */
    public static void seekAudio(Context context, String id, int progress) {
        Intent seekIntent = new Intent(context, AudioService.class);
        seekIntent.setAction("seek_to");
        seekIntent.putExtra("id", id);
        seekIntent.putExtra("progress", progress);
        context.startService(seekIntent);
    }

    public static void declineGroupCall(Context context, String callId, String groupId) {
        if (BuildUtils.isOreoOrAbove()) {
            // The bundle is filled by hand rather than through NetworkJobBuilder. The call id goes
            // under both id and call-id and the action under action-type, while the pre-Oreo
            // intent uses setAction and only call-id.
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("id", callId);
            bundle.putString("call-id", callId);
            bundle.putString("action-type", "intent-action-sect-call-declined-group");
            bundle.putString("extra-group-id", groupId);
            NetworkJobService.scheduleJob(context, callId, bundle);
        } else {
            Intent intent = new Intent(context, NetworkService.class);
            intent.setAction("intent-action-sect-call-declined-group");
            intent.putExtra("call-id", callId);
            intent.putExtra("extra-group-id", groupId);
            context.startService(intent);
        }

    }

    public static void endCall(Context context, String callId, String chatId, Boolean isIncoming) {
        if (BuildUtils.isOreoOrAbove()) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("id", callId);
            bundle.putString("call-id", callId);
            bundle.putString("action-type", "intent-action-sect-call-ended");
            bundle.putString("other-id", chatId);
            // putBoolean unboxes isIncoming, so a null value throws NullPointerException on this
            // path.
            bundle.putBoolean("is-incoming", isIncoming);
            NetworkJobService.scheduleJob(context, callId, bundle);
        } else {
            Intent callEndIntent = new Intent(context, NetworkService.class);
            callEndIntent.setAction("intent-action-sect-call-ended");
            callEndIntent.putExtra("call-id", callId);
            callEndIntent.putExtra("other-id", chatId);
            callEndIntent.putExtra("is-incoming", isIncoming);
            context.startService(callEndIntent);
        }
    }

    /**
     * Schedules a network request for one message, keyed by its message id and carrying the chat
     * id.
     */
    public static void sendNetworkRequest(Context context, String messageId, String chatId) {
        if (BuildUtils.isOreoOrAbove()) {
            NetworkJob.NetworkJobBuilder jobBuilder = new NetworkJob.NetworkJobBuilder(messageId);

            jobBuilder.setAction("intent-action-network-request");
            jobBuilder.setMessageId(messageId);
            jobBuilder.setChatId(chatId);
            NetworkJobService.scheduleJob(context, messageId, jobBuilder.build().toPersistableBundle());
        } else {
            Intent messageIntent = new Intent(context, NetworkService.class);
            messageIntent.setAction("intent-action-network-request");
            messageIntent.putExtra("messageId", messageId);
            messageIntent.putExtra("extra-chat-id", chatId);
            context.startService(messageIntent);
        }
    }

    public static void updateMessageState(Context context, String messageId, String userId, String chatId, int state) {
        if (BuildUtils.isOreoOrAbove()) {
            NetworkJob.NetworkJobBuilder builder = new NetworkJob.NetworkJobBuilder(messageId);
            builder.setAction("intent-action-update-message-state");
            builder.setMessageId(messageId);
            builder.setMyUid(userId);
            builder.setChatId(chatId);
            // state is forwarded unchanged, through setState on the job path and under the extra
            // stat on the intent path.
            builder.setState(state);
            NetworkJobService.scheduleJob(context, messageId, builder.build().toPersistableBundle());
        } else {
            Intent messageIntent = new Intent(context, NetworkService.class);
            messageIntent.setAction("intent-action-update-message-state");
            messageIntent.putExtra("messageId", messageId)
                    .putExtra("extra-chat-id", chatId)
                    .putExtra("my_uid", userId)
                    .putExtra("stat", state);

            context.startService(messageIntent);

        }
    }

    public static void updateVoiceMessageState(Context context, String messageId, String chatId, String userId) {
        if (BuildUtils.isOreoOrAbove()) {
            // Same shape as updateMessageState, but with its own action and no state value.
            NetworkJob.NetworkJobBuilder voiceJobBuilder = new NetworkJob.NetworkJobBuilder(messageId);
            voiceJobBuilder.setAction("intent-action-update-voice-message-state");
            voiceJobBuilder.setMessageId(messageId);
            voiceJobBuilder.setMyUid(userId);
            voiceJobBuilder.setChatId(chatId);
            NetworkJobService.scheduleJob(context, messageId, voiceJobBuilder.build().toPersistableBundle());
        } else {
            Intent voiceMessageStateIntent = new Intent(context, NetworkService.class);
            voiceMessageStateIntent.setAction("intent-action-update-voice-message-state");
            voiceMessageStateIntent.putExtra("messageId", messageId)
                    .putExtra("my_uid", userId)
                    .putExtra("extra-chat-id", chatId);
            context.startService(voiceMessageStateIntent);


        }
    }

    /**
     * Sends stop_audio with no id, unlike seekAudio, which names the audio by id.
     */
    public static void stopAudio(Context context) {
        Intent stopAudioIntent = new Intent(context, AudioService.class);
        stopAudioIntent.setAction("stop_audio");
        context.startService(stopAudioIntent);
    }

    public static void updateGroup(Context context, String groupId, GroupEvent groupEvent) {
        if (BuildUtils.isOreoOrAbove()) {
            NetworkJob.NetworkJobBuilder builder = new NetworkJob.NetworkJobBuilder(groupId);

            builder.setAction("intent-action-update-group");
            builder.setGroupId(groupId);
            // The GroupEvent goes into the job through setGroupEvent and into the intent as the
            // extra-group-event extra.
            builder.setGroupEvent(groupEvent);
            NetworkJobService.scheduleJob(context, groupId, builder.build().toPersistableBundle());


        } else {
            Intent intent = new Intent(context, NetworkService.class);
            intent.setAction("intent-action-update-group");
            intent.putExtra("extra-group-id", groupId);
            intent.putExtra("extra-group-event", groupEvent);
            context.startService(intent);
        }
    }
}
