/*
 * Finishes an activity and removes its task from the recent apps list. On Lollipop and later the
 * platform call does this. On older releases it launches a dummy activity into a new, cleared task
 * that is hidden from recents.
 */
package com.devlomi.fireapp.extensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtensionsKt {
    public static final void finishAndRemoveTaskCompat(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "$this$finishAndRemoveTaskCompat");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            Intent intent = new Intent(activity, ExitAndRemoveFromRecentAppsDummyActivity.class);
            // CLEAR_TASK works only together with NEW_TASK, so the existing task is wiped before
            // the dummy starts; NO_ANIMATION and EXCLUDE_FROM_RECENTS keep the launch out of
            // sight.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }
}
