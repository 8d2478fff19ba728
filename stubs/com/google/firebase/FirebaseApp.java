// Stand-in for Firebase's FirebaseApp (firebase-common, not served here). One app per running
// Application: the stand-in services (database, auth, storage, messaging) keep their state in
// the app, so a new Application (a new process, or a new Robolectric test) starts them empty.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static FirebaseApp current;
    private final Application context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Application context) {
        this.context = context;
    }

    public static synchronized FirebaseApp getInstance() {
        Application app = ActivityThread.currentApplication();
        // Created on demand here. Firebase throws IllegalStateException when the default app was
        // never initialized.
        if (current == null || current.context != app) current = new FirebaseApp(app);
        return current;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The app's single instance of a service class, made with its no-argument constructor. */
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                component = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
