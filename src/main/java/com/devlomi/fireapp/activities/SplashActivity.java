package com.devlomi.fireapp.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.devlomi.fireapp.activities.authentication.AuthenticationActivity;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher: a signed-out user goes to phone sign-in, a signed-in user to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = FirebaseAuth.getInstance().getCurrentUser() == null
                ? AuthenticationActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
