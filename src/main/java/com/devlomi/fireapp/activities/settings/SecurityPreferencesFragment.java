package com.devlomi.fireapp.activities.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.itbooh.minichat.R;

/** App lock settings: on or off, its PIN and the timeout, which the lock screen and BaseActivity read. */
public class SecurityPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey);
        SettingsActivity.Companion.updateSummary(findPreference("lock_timeout"));
    }
}
