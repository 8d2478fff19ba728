/*
 * Both methods build a map of fields and merge it into calls/{callId} with an update. Fields of
 * the call that are not in the map stay as they are. The uid comes from SessionManager, so it is
 * null when nobody is signed in.
 */
package com.devlomi.fireapp.utils.users;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;

/**
 * Writes the end of a call and the decline of a group call to calls/{callId}.
 */
public class CallManager {

    public Completable endCall(String callId, String otherId, boolean isIncoming) {
        Map<String, Object> end = new HashMap<>();
        end.put("endedBy", SessionManager.getUid());
        end.put("otherId", otherId);
        end.put("isIncoming", isIncoming);
        // The device clock in milliseconds.
        end.put("endTime", System.currentTimeMillis());
        return FirebaseRxKt.updateChildrenRx(FireConstants.callsRef.child(callId), end);
    }

    public Completable declineGroupCall(String callId, String groupId) {
        Map<String, Object> decline = new HashMap<>();
        decline.put("groupId", groupId);
        // A slash-separated key writes one nested child. Each member's decline adds declined/{uid}
        // without replacing the other members' entries.
        decline.put("declined/" + SessionManager.getUid(), true);
        return FirebaseRxKt.updateChildrenRx(FireConstants.callsRef.child(callId), decline);
    }
}
