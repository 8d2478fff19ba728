package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.Message;
import com.google.firebase.database.DataSnapshot;

import module.engine.app.data.db.DBConstants;

/**
 * Reads a message record of userMessages/{uid} (as MessageUtils writes it) back into a Message;
 * a received message belongs to the chat with its sender.
 */
public class MessageParser {
    public static Message parse(DataSnapshot snapshot) {
        Message message = new Message();
        String fromId = snapshot.child("fromId").getValue(String.class);
        message.setMessageId(snapshot.child(DBConstants.MESSAGE_ID).getValue(String.class));
        message.setFromId(fromId);
        // A received message goes in the chat keyed by its sender's uid.
        message.setChatId(fromId);
        Integer type = snapshot.child("type").getValue(Integer.class);
        // A missing type becomes 1.
        message.setType(type == null ? 1 : type);
        message.setContent(snapshot.child("content").getValue(String.class));
        // The value is read untyped and turned into a string. A number and a string timestamp end
        // up alike.
        Object timestamp = snapshot.child("timestamp").getValue();
        // A missing timestamp becomes the time of parsing.
        message.setTimestamp(timestamp == null ? String.valueOf(System.currentTimeMillis()) : String.valueOf(timestamp));
        return message;
    }
}
