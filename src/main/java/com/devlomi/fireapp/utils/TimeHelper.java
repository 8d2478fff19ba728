package com.devlomi.fireapp.utils;

public class TimeHelper {

    /** Statuses older than 24 hours are cut off. */
    public static long getStatusesCutoffTime() {
        // 24 h × 60 min × 60 s × 1000 ms = 86_400_000 ms back from now.
        return System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
    }

    // True once timeout seconds have passed since last (both times in ms).
    public static boolean isTimePassed(long now, long last, int timeout) {
        // The 1000L makes the product a long, so large timeouts cannot overflow int. Reaching the
        // timeout exactly counts as passed: a 60 s timeout passes at a gap of 60_000 ms.
        return now - last >= timeout * 1000L;
    }
}
