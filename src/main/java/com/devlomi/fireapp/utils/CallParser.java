/*
 * One stateless parser shared through INSTANCE. It looks up the caller in Realm by fromId. When
 * none is stored, it builds a new unsaved User from the record's fromId and phone.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.Call;
import com.devlomi.fireapp.model.realms.User;
import com.google.firebase.database.DataSnapshot;

/**
 * Reads a call record of userCalls/{uid}/{callId} (callId, fromId, phone, type, timestamp) into a
 * Call with its user; a record without a call id gives null.
 */
public final class CallParser {
    public static final CallParser INSTANCE = new CallParser();

    private CallParser() {
    }

    public Call parse(DataSnapshot snapshot) {
        String callId = snapshot.child("callId").getValue(String.class);
        if (callId == null) return null;
        String fromId = snapshot.child("fromId").getValue(String.class);
        // A missing fromId skips the lookup and leads to a new User with a null uid.
        User user = fromId == null ? null : RealmHelper.getInstance().getUser(fromId);
        if (user == null) {
            user = new User();
            user.setUid(fromId);
            user.setPhone(snapshot.child("phone").getValue(String.class));
            user.setUserName(user.getPhone());
        }
        Call call = new Call();
        call.setCallId(callId);
        call.setUser(user);
        Integer type = snapshot.child("type").getValue(Integer.class);
        // A missing type becomes 0 and a missing timestamp becomes the current time, so a partial
        // record still gives a Call.
        call.setType(type == null ? 0 : type);
        Long timestamp = snapshot.child("timestamp").getValue(Long.class);
        call.setTimestamp(timestamp == null ? System.currentTimeMillis() : timestamp);
        return call;
    }
}
