package com.devlomi.fireapp.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.devlomi.fireapp.extensions.ActivityExtensionsKt;
import com.devlomi.fireapp.utils.PhoneUtils;
import com.itbooh.minichat.R;

/**
 * Asks for the app-lock PIN; the right one records the unlock time and closes this screen, back
 * leaves the app. It counts as one of the app's screens, so opening it is no trip to the background.
 */
public class LockscreenActivity extends AppCompatActivity {
    private EditText pinText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        pinText = findViewById(R.id.et_pin);
        findViewById(R.id.btn_unlock).setOnClickListener(v -> unlock());
    }

    private void unlock() {
        String pin = pinText.getText().toString();
        if (!pin.isEmpty() && pin.equals(PhoneUtils.getAppLockPin())) {
            PhoneUtils.setLastLockTime(System.currentTimeMillis());
            finish();
        } else {
            pinText.setError(getString(R.string.wrong_pin));
        }
    }

    @Override
    public void onBackPressed() {
        ActivityExtensionsKt.finishAndRemoveTaskCompat(this);
    }
}
