package com.devlomi.fireapp.utils;

public class TimeHelper {

    /** Statuses older than 24 hours are cut off. */
    public static long getStatusesCutoffTime() {
        return System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
    }
}
