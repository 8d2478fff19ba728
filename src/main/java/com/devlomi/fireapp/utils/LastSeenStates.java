package com.devlomi.fireapp.utils;

/**
 * The last-seen states that users.MessageSender sends and PhoneUtils stores.
 */
public class LastSeenStates {
    /**
     * These numbers are sent and stored as they are, so the values must stay as they are.
     */
    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;
}
