/*
 * Checks, under Robolectric, that SnackbarHelper.showNotInstalledMessage shows a snackbar on a
 * bare AppCompatActivity, and that its text is the not-installed message naming the app.
 */
package com.devlomi.fireapp.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnackbarHelperTest {

    @Test
    public void showNotInstalledMessageNamesTheApp() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        SnackbarHelper.showNotInstalledMessage(activity);
        // Drains queued main-looper work, so anything the helper posted has run before the
        // snackbar text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("This contact does not have MiniChat yet", text.getText().toString());
    }
}
