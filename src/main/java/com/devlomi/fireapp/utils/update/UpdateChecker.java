package com.devlomi.fireapp.utils.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.utils.FireConstants;

/**
 * Compares the app's versionCode with the minimum version kept in the database
 * (FireConstants.minVersion). The value read last is kept, so a raised minimum takes effect
 * from the next screen that checks once it has arrived.
 */
public class UpdateChecker {
    private static final String KEY_MIN_VERSION = "min_version_code";
    private final Context context;
    private final SharedPreferences preferences;

    public UpdateChecker(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("update_checker", Context.MODE_PRIVATE);
        // Each instance starts one read. A read error is ignored and the value stored before is
        // kept. A missing minimum is stored as 0, which never requires an update.
        FirebaseRxKt.observeSingleValueEventRx(FireConstants.minVersion).subscribe(snapshot -> {
            Long minVersion = snapshot.getValue(Long.class);
            preferences.edit().putLong(KEY_MIN_VERSION, minVersion == null ? 0 : minVersion).apply();
        }, throwable -> { });
    }

    /**
     * Never returns null, despite the boxed type.
     */
    public Boolean isUpdateRequired() {
        try {
            long versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            // Before any minimum has arrived, the stored default of 0 means no update is required.
            return versionCode < preferences.getLong(KEY_MIN_VERSION, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found counts as up to date.
            return false;
        }
    }
}
