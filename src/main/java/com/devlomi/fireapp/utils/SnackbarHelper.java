/*
 * Shows a short snackbar on the activity's content view, with the does_not_have_fireapp format
 * string filled in by the app_name string from the io.agora.rtc R class.
 */
package com.devlomi.fireapp.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;
import com.itbooh.minichat.R;

public class SnackbarHelper {

    public static void showNotInstalledMessage(Activity activity) {
        String itDoesNotHaveItMessage = String.format(activity.getString(R.string.does_not_have_fireapp), activity.getString(io.agora.rtc.R.string.app_name));
        Snackbar.make(activity.findViewById(android.R.id.content), itDoesNotHaveItMessage, Snackbar.LENGTH_SHORT).show();
    }
}
