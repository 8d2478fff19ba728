/*
 * Shows the about preferences and sets the version entry's summary to the installed versionName.
 */
package com.devlomi.fireapp.activities.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.itbooh.minichat.R;

/** The app's name and version. */
public class AboutFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_about, rootKey);
        try {
            // Looks up this app's own package in the PackageManager to read its versionName.
            String version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            // preferences_about must declare a preference keyed "version", or findPreference
            // returns null here.
            findPreference("version").setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
    }
}
