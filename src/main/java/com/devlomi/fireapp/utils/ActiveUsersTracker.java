/*
 * Tracks which other users in one chat currently have a non-zero presence status and reports the
 * most recent one to a PresenceListener. The constructor attaches a child listener to the chat's
 * node under presenceRef, where each child key is a user id and its value an integer status.
 * handleChange keeps presenceMap in step and picks a user through findTopUser. stopListening
 * detaches the listener from the same node.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.List;

public class ActiveUsersTracker {
    private List<User> users;
    private String chatId;
    ChildEventListener childListener;
    PresenceListener listener;

    /**
     * Keyed by user id. Every non-zero update gets a new, larger order, so the largest order marks
     * the user who most recently reported a status.
     */
    private HashMap<String, Presence> presenceMap;

    public ActiveUsersTracker(List<User> users, String chatId, PresenceListener listener) {
        this.users = users;
        this.chatId = chatId;
        this.listener = listener;

        //user id,status/order
        presenceMap = new HashMap<>();
        // Added and changed children take the same path, while removals, moves and cancellations
        // do nothing. So only a value of 0 clears an entry; a deleted child leaves it in the map.
        childListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                handleChange(dataSnapshot, listener, chatId);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                handleChange(dataSnapshot, listener, chatId);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {


            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        //listen to presence updates
        FireConstants.presenceRef.child(chatId)
                .addChildEventListener(childListener);


    }


    /**
     * Returns one more than the largest stored order, or 0 on an empty map. For example, orders
     * {0, 1, 3} give 4, and a map holding only order 0 gives 1.
     */
    private int nextOrder() {
        if (presenceMap.isEmpty())
            return 0;

        int maxOrder = 0;
        for (String id : presenceMap.keySet()) {
            Presence presence = presenceMap.get(id);
            if (presence.order > maxOrder) {
                maxOrder = presence.order;
            }
        }
        return maxOrder + 1;

    }

    //find user you have higher order
    private User findTopUser() {
        // Orders start at 0, so with two or more entries an entry at order 0 never qualifies, and
        // the size-1 test lets a lone entry at order 0 win. highestOrderSeen is raised before the
        // users lookup, so an id missing from users still shuts out lower orders.
        int highestOrderSeen = 0;
        User userWithMaxPriority = null;
        for (String userIdFromPresenceMap : presenceMap.keySet()) {
            Presence presence = presenceMap.get(userIdFromPresenceMap);
            //if order with higher priority or we have only one user
            //get the correct user with @userIdFromPresence
            if (presence.order > highestOrderSeen || presenceMap.size() == 1) {
                highestOrderSeen = presence.order;
                int userIndex = ListUtils.findUserIndex(userIdFromPresenceMap, users);
                if (userIndex != -1) {
                    userWithMaxPriority = this.users.get(userIndex);
                }


            }
        }
        return userWithMaxPriority;
    }

    private void handleChange(DataSnapshot dataSnapshot, PresenceListener listener, String chatId) {


        if (dataSnapshot.getValue() == null)
            return;

        //don't add presence record for ourself
        if (dataSnapshot.getKey().
                equals(SessionManager.getUid()))
            return;

        int status = dataSnapshot.getValue(Integer.class);
        String userId = dataSnapshot.getKey();

        //this should never happen , but it might happen so we can prevent it
        if (userId.equals(SessionManager.getUid()))
            return;

        Presence presence;
        int presenceStatus = 0;
        User userFromPresenceList = null;

        //a status of 0 removes the user's presence record
        if (status == 0) {
            presenceMap.remove(userId);

            if (presenceMap.isEmpty()) {

                listener.onNoPresence(chatId);
                return;
            }

            // With other users still present, the update falls back to the highest-order remaining
            // user and re-reports that user's stored status. A null user here ends the call with
            // no callback.
            User user = findTopUser();
            if (user == null) {
                return;
            }

            presence = presenceMap.get(user.getUid());

            if (presence == null) {
                return;
            }
            presenceStatus = presence.status;
            userFromPresenceList = user;
        } else {
            //if there is a status stored for the same userId then update it
            presenceMap.put(userId, new Presence(status, nextOrder()));


            // The entry just stored holds the highest order, so the top user is this sender when
            // it is in users. Otherwise it may be null, and onPresenceUpdate then receives a null
            // user.
            User userWithMaxPriority = findTopUser();

            presenceStatus = status;
            userFromPresenceList = userWithMaxPriority;


        }

        listener.onPresenceUpdate(presenceStatus, chatId, userFromPresenceList);


    }

    public void stopListening() {
        FireConstants.presenceRef.child(chatId).removeEventListener(childListener);
    }


    public interface PresenceListener {
        void onPresenceUpdate(int status, String chatId, User user);

        void onNoPresence(String chatId);

    }


    private class Presence {
        public int status;
        public int order;

        public Presence(int status, int order) {
            this.status = status;
            this.order = order;
        }
    }


}
