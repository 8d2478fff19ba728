/*
 * Each handler takes one inbox entry. A new message is stored only once per message id. It is
 * filed under a chat with its sender, counted into that chat, and then state 2 is written back for
 * the sender. The state writes are added to the caller's CompositeDisposable, so disposing it
 * cancels writes still pending.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;

import com.devlomi.fireapp.model.realms.Call;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.User;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import module.engine.app.data.db.DBConstants;

/**
 * Stores what BaseActivity reads from the user's inbox nodes: new messages (reported back to the
 * sender as received), deleted messages, new groups and calls.
 */
public class NewMessageHandler {
    /**
     * MainActivityTest expects this value at messageStates/{senderId}/{messageId} after an inbox
     * message is handled.
     */
    private static final int STATE_RECEIVED = 2;

    private final Context context;
    private final com.devlomi.fireapp.utils.users.MessageSender messageSender;
    private final CompositeDisposable disposables;

    public NewMessageHandler(Context context, com.devlomi.fireapp.utils.users.MessageSender messageSender, CompositeDisposable disposables) {
        this.context = context;
        this.messageSender = messageSender;
        this.disposables = disposables;
    }

    public void handleNewMessage(String phone, Message message) {
        RealmHelper realmHelper = RealmHelper.getInstance();
        // A message delivered again with an id already stored is dropped, and no received state is
        // sent a second time.
        if (realmHelper.messageExists(message.getMessageId())) return;
        message.setMessageState(STATE_RECEIVED);
        User sender = realmHelper.getUser(message.getChatId());
        // For a stored sender, the chat uses that user and keeps their name and status. Otherwise
        // the chat is created from the phone, which MainActivityTest expects to show as "+1
        // 555-999-0000".
        if (sender != null) realmHelper.saveMessageAndCreateChatUser(message, sender);
        else realmHelper.saveMessageAndCreateChat(context, message, phone);
        // Runs after the save, so the message is counted as unread in its chat. MainActivityTest's
        // unread count of 1 comes from this call.
        realmHelper.addMessageToChat(message.getMessageId(), message.getChatId());
        // The write goes to the sender's id. onErrorComplete drops a failed write, so a network
        // error is not reported.
        disposables.add(messageSender.updateMessageState(message.getSenderId(), message.getMessageId(), STATE_RECEIVED, false)
                .onErrorComplete().subscribe());
    }

    public void handleDeletedMessage(Map<String, Object> map) {
        RealmHelper.getInstance().markMessagesDeleted((String) map.get(DBConstants.MESSAGE_ID));
    }

    public void handleNewGroup(Map<String, Object> map) {
        MessageSender.fetchAndCreateGroup(context, (String) map.get("groupId"));
    }

    public void handleNewCall(Call call) {
        RealmHelper.getInstance().saveRealmObject(call);
    }
}
