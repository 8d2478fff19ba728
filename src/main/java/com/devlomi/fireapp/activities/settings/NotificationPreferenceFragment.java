/*
 * Shows the notification settings from preferences_notifications; the preference library stores
 * the choices itself.
 */
package com.devlomi.fireapp.activities.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.itbooh.minichat.R;

/** Notification settings: notifications on or off. */
public class NotificationPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is passed through, so a nested screen of the XML can be shown as root.
        setPreferencesFromResource(R.xml.preferences_notifications, rootKey);
    }
}
