package com.devlomi.fireapp.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/** The app's settings, held in the default SharedPreferences. */
public class PhoneUtils {

    /**
     * Read fresh on every call, so a value written with apply() is seen at once in this process.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    }

    // Purchase times are the store's purchase time in ms; -1 means no purchase stored.
    public static long getNoAdsPurchaseTime() {
        return prefs().getLong("no_ads_purchase_time", -1);
    }

    public static void setNoAdsPurchaseTime(long time) {
        // apply() keeps the new value in memory at once and writes it to disk later. A crash
        // before the write can lose it.
        prefs().edit().putLong("no_ads_purchase_time", time).apply();
    }

    public static boolean isNoAds() {
        return prefs().getBoolean("no_ads", false);
    }

    public static void setNoAds(boolean noAds) {
        prefs().edit().putBoolean("no_ads", noAds).apply();
    }

    public static long getPremiumPurchaseTime() {
        return prefs().getLong("premium_purchase_time", -1);
    }

    public static void setPremiumPurchaseTime(long time) {
        prefs().edit().putLong("premium_purchase_time", time).apply();
    }

    public static boolean isPremiumUser() {
        return prefs().getBoolean("premium_user", false);
    }

    public static void setPremiumUser(boolean premiumUser) {
        prefs().edit().putBoolean("premium_user", premiumUser).apply();
    }

    /** The signed-in user's phone number, or null when nobody is signed in. */
    public static String getMyPhone() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getPhoneNumber();
    }

    /** The signed-in user's stored User, or null. */
    public static User getMyUser() {
        // The uid is null when nobody is signed in.
        return RealmHelper.getInstance().getUser(SessionManager.getUid());
    }

    /** The last-seen state last sent (LastSeenStates), 0 before any. */
    public static int getLastSeenState() {
        // Updated only after lastSeen/{uid} has been written, so it holds the last state the
        // server accepted.
        return prefs().getInt("last_seen_state", 0);
    }

    public static void setLastSeenState(int state) {
        prefs().edit().putInt("last_seen_state", state).apply();
    }

    /** Whether the latest FCM token has been saved to the user's record (FcmTokenUploader). */
    public static boolean isRegistered() {
        return prefs().getBoolean("fcm_token_registered", false);
    }

    public static void setRegistered(boolean registered) {
        prefs().edit().putBoolean("fcm_token_registered", registered).apply();
    }

    // App lock: settings keys "app_lock" (on/off; the lock is on only with a PIN), "app_lock_pin" and
    // "lock_timeout" (seconds, as a string); the last lock time is when the app was last left or unlocked.
    public static boolean isAppLockEnabled() {
        // A stored PIN of "" keeps the lock off, even when the switch is on.
        return prefs().getBoolean("app_lock", false) && !getAppLockPin().isEmpty();
    }

    public static String getAppLockPin() {
        return prefs().getString("app_lock_pin", "");
    }

    public static int getLockTimeout() {
        // A value that is not a whole number throws NumberFormatException. With nothing stored,
        // the timeout is 0.
        return Integer.parseInt(prefs().getString("lock_timeout", "0"));
    }

    public static long getLastLockTime() {
        // 0 until a time is stored.
        return prefs().getLong("last_lock_time", 0);
    }

    public static void setLastLockTime(long time) {
        prefs().edit().putLong("last_lock_time", time).apply();
    }

    // The inbox nodes are watched while a user is signed in.
    public static boolean shouldListenForEvents() {
        return MyApp.isLoggedIn();
    }
}
