/*
 * A message with a local path uploads its file first and writes the record only after the upload
 * succeeds. A failure anywhere in the chain reports false and leaves the stored message state
 * unchanged. All sends share one CompositeDisposable. release clears it, disposing sends still
 * running, so their callbacks never fire.
 */
package com.devlomi.fireapp.utils;

import android.net.Uri;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.model.realms.Message;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import module.engine.app.data.db.DBConstants;

/**
 * Sends stored messages: uploads a message's local file to Storage at {chatId}/{messageId}, then
 * writes the message record to userMessages/{chatId}/{messageId}, the receiver's inbox, and marks
 * the message sent locally.
 */
public class MessageUtils {
    private static final CompositeDisposable sending = new CompositeDisposable();

    public interface MessageCallback {
        void onResult(boolean result);
    }

    public static void sendMessage(Message message, MessageCallback callback) {
        Map<String, Object> record = new HashMap<>();
        record.put(DBConstants.MESSAGE_ID, message.getMessageId());
        record.put("fromId", message.getSenderId());
        record.put("toId", message.getChatId());
        record.put("phone", PhoneUtils.getMyPhone());
        record.put("type", message.getType());
        record.put("content", message.getContent());
        record.put("timestamp", message.getTimestamp());
        String messageId = message.getMessageId();
        Completable send = FirebaseRxKt.setValueRx(FireConstants.userMessages.child(message.getChatId()).child(messageId), record);
        if (message.hasLocalMedia()) {
            StorageReference file = FirebaseStorage.getInstance().getReference().child(message.getChatId()).child(messageId);
            // ignoreElement drops the upload result and keeps only success or error, and andThen
            // runs the record write after the upload completes.
            send = FirebaseRxKt.putFileRx(file, Uri.fromFile(new File(message.getLocalPath()))).ignoreElement().andThen(send);
        }
        sending.add(send
                .subscribe(() -> {
                    // Reached only when every step succeeded; a null callback is allowed on both
                    // paths.
                    RealmHelper.getInstance().setMessageState(messageId, 1);
                    if (callback != null) callback.onResult(true);
                }, throwable -> {
                    if (callback != null) callback.onResult(false);
                }));
    }

    public static void handleReply(Message message, MessageCallback callback) {
        // Replies take the same path as any other message.
        sendMessage(message, callback);
    }

    public static void release() {
        // clear, unlike dispose, leaves the composite usable for later sends.
        sending.clear();
    }
}
