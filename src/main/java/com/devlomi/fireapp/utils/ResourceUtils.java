/*
 * Shows a toast. showToast always uses Toast.LENGTH_LONG, and showToastWithLength passes any Toast
 * length through.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ResourceUtils {

    public static void showToast(Context context, String text) {
        showToastWithLength(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastWithLength(Context context, String text, int length) {
        Toast.makeText(context, text, length).show();
    }
}
