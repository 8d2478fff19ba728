/*
 * Shows a preference's current value as its summary, and is meant to be attached as the change
 * listener. For a ListPreference the summary is the display entry that matches the value; for any
 * other preference it is the value's string form.
 */
package com.devlomi.fireapp.activities.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

final class ListSummaryListener implements Preference.OnPreferenceChangeListener {

    public final static ListSummaryListener INSTANCE = new ListSummaryListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        CharSequence summary;
        if (preference instanceof ListPreference) {
            // show the entry that belongs to the selected value
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);
            // findIndexOfValue gives -1 for a value not in the list, so an unknown value sets a
            // null summary rather than indexing out of range.
            summary = index >= 0 ? listPreference.getEntries()[index] : null;
        } else {
            summary = stringValue;
        }

        preference.setSummary(summary);
        // Returning true lets the preference store the new value after the summary is updated.
        return true;
    }
}
