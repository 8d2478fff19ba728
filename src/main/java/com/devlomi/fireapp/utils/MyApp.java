package com.devlomi.fireapp.utils;

import android.app.Application;
import android.content.Context;

/** The app's Application; getContext() serves the app context to static helpers. */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
