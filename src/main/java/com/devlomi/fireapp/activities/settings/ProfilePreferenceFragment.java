/*
 * Profile settings screen with name and status fields. On open, the signed-in user is fetched by
 * uid and the fields are filled from the result. Each edit is written to the local Realm user and
 * to the matching child of users/{uid}, then accepted so the preference keeps the new text.
 */
package com.devlomi.fireapp.activities.settings;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.devlomi.fireapp.utils.users.UserRepository;
import com.itbooh.minichat.R;

/** The signed-in user's name and status, saved to the local user and to users/{uid}. */
public class ProfilePreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_profile, rootKey);
        EditTextPreference name = findPreference("name");
        EditTextPreference status = findPreference("status");
        // Filled from users/{uid}, where onPreferenceChange saves them.
        UserRepository.companion.fetchUser(SessionManager.getUid()).subscribe(user -> {
            name.setText(user.getUserName());
            status.setText(user.getStatus());
        });
        name.setOnPreferenceChangeListener(this);
        status.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String uid = SessionManager.getUid();
        String value = newValue.toString();
        // Only "name" is matched; any other key, in practice "status", is saved as the status.
        if ("name".equals(preference.getKey())) {
            RealmHelper.getInstance().updateUserName(uid, value);
        } else {
            RealmHelper.getInstance().setUserStatus(uid, value);
        }
        // The preference key is used as the child name, so the XML keys must equal the field names
        // under users/{uid}.
        FireConstants.usersRef.child(uid).child(preference.getKey()).setValue(value);
        // Returning true accepts the change, so the preference stores and shows the new value.
        return true;
    }
}
