/*
 * Shows the chat settings from preferences_chat; the preference library stores the choices itself.
 */
package com.devlomi.fireapp.activities.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.itbooh.minichat.R;

/** Chat settings: the media kinds downloaded automatically. */
public class ChatSettingsPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is passed through, so a nested screen of the XML can be shown as root.
        setPreferencesFromResource(R.xml.preferences_chat, rootKey);
    }
}
