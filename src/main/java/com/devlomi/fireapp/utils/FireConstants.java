/*
 * All references hang off one root obtained from FirebaseDatabase.getInstance() when the class is
 * first loaded. The default Firebase app must therefore be set up before any field here is first
 * used. The references only name paths; holding them reads or writes nothing.
 */
package com.devlomi.fireapp.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The app's root nodes in the Realtime Database. A one-word node is named with "Ref" after it,
 * other nodes by their own name.
 */
public class FireConstants {
    private static final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    public static final DatabaseReference usersRef = root.child("users");
    /**
     * MessageUtils writes each message at userMessages/{chatId}/{messageId}, and MessageCreator
     * takes new ids from push keys here.
     */
    public static final DatabaseReference userMessages = root.child("userMessages");
    public static final DatabaseReference deletedMessages = root.child("deletedMessages");
    public static final DatabaseReference newGroups = root.child("newGroups");
    public static final DatabaseReference userCalls = root.child("userCalls");
    public static final DatabaseReference groupsRef = root.child("groups");
    public static final DatabaseReference presenceRef = root.child("presence");
    public static final DatabaseReference chatsRef = root.child("chats");
    public static final DatabaseReference messageStates = root.child("messageStates");
    public static final DatabaseReference voiceMessageStates = root.child("voiceMessageStates");
    public static final DatabaseReference lastSeen = root.child("lastSeen");
    public static final DatabaseReference minVersion = root.child("minVersion");
    public static final DatabaseReference callsRef = root.child("calls");
}
