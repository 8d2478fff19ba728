/*
 * Tells whether the device runs Android 8.0 (API 26) or newer.
 */
package com.devlomi.fireapp.utils;

import android.os.Build;

public class BuildUtils {
    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
