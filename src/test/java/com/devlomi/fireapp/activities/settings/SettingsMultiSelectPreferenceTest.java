/*
 * Checks the summary of SettingsMultiSelectPreference: with nothing chosen it reads "No media",
 * and the chosen values "0" and "2" become "Photos" and "Videos" joined by " , " in that order.
 */
package com.devlomi.fireapp.activities.settings;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsMultiSelectPreferenceTest {

    @Test
    public void summaryNamesTheChosenMediaKindsOrNone() {
        SettingsMultiSelectPreference preference = new SettingsMultiSelectPreference(RuntimeEnvironment.getApplication());
        assertEquals("No media", preference.getSummary().toString());

        preference.setValues(new HashSet<>(Arrays.asList("0", "2")));
        assertEquals("Photos , Videos", preference.getSummary().toString());
    }
}
