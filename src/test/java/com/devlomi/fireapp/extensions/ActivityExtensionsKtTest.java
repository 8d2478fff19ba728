/*
 * Checks that finishAndRemoveTaskCompat leaves a plain Activity set up by Robolectric in the
 * finishing state; the only thing asserted is isFinishing, and removal of the task is not checked.
 */
package com.devlomi.fireapp.extensions;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityExtensionsKtTest {

    @Test
    public void finishAndRemoveTaskCompatFinishesActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ActivityExtensionsKt.finishAndRemoveTaskCompat(activity);

        assertTrue(activity.isFinishing());
    }
}
