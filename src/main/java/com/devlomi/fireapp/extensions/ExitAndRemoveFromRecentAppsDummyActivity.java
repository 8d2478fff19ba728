package com.devlomi.fireapp.extensions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by finishAndRemoveTaskCompat in a fresh task kept out of recents; finishing it ends that task.
 */
public class ExitAndRemoveFromRecentAppsDummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
