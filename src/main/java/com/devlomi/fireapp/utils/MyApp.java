package com.devlomi.fireapp.utils;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/** The app's Application; getContext() serves the app context to static helpers. */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
