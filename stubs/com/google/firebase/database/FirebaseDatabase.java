// Stand-in for Firebase Realtime Database (firebase-database, not served here, no server to reach).
// One in-memory JSON-like tree per FirebaseApp (per running Application): values are String, Long,
// Double, Boolean or maps of them; a null or empty value removes its node. Writes complete at
// once; value and child listeners get their events posted to the main looper, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDatabase.class);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A unique key made from the time and a counter: later keys sort after earlier ones. */
    static synchronized String pushKey() {
        // The twelve trailing characters come from one counter shared by every app in the process,
        // where Firebase fills them with random characters; keys still sort in creation order.
        return encode(System.currentTimeMillis(), 8) + encode(pushCount++, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--, value >>>= 6) chars[i] = PUSH_CHARS.charAt((int) (value & 63));
        return new String(chars);
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object at(Object node, String path) {
        for (String key : segments(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double) return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Lists and plain Java objects fail here, whereas Firebase stores a list as children keyed
        // by index and an object as children named after its bean properties.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    /** Copies the maps along the path, so trees handed out in snapshots never change. */
    private static Object set(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        Object child = set(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]);
        else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Writes every (absolute path, value) pair, then raises the events of the whole change. */
    synchronized void write(Map<String, Object> values) {
        Object old = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) root = set(root, segments(entry.getKey()), 0, normalize(entry.getValue()));
        for (Registration registration : registrations) registration.changed(at(old, registration.path), at(root, registration.path));
    }

    synchronized void listen(String path, Object listener, boolean keep) {
        Registration registration = new Registration(path, listener, keep);
        if (keep) registrations.add(registration);
        registration.changed(null, at(root, path));
    }

    synchronized void unlisten(String path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) registrations.remove(i);
        }
    }

    private synchronized boolean active(Registration registration) {
        return !registration.keep || registrations.contains(registration);
    }

    private final class Registration {
        final String path;
        final Object listener;
        final boolean keep;
        private boolean fired;

        Registration(String path, Object listener, boolean keep) {
            this.path = path;
            this.listener = listener;
            this.keep = keep;
        }

        private DataSnapshot snapshot(String key, Object node) {
            DatabaseReference ref = new DatabaseReference(path);
            return new DataSnapshot(key == null ? ref : ref.child(key), node);
        }

        /**
         * onCancelled is never called from this stub, since there are no security rules; Firebase
         * calls it when the server denies a read.
         */
        void changed(Object old, Object now) {
            if (listener instanceof ValueEventListener) {
                if (fired && Objects.equals(old, now)) return;
                fired = true;
                DataSnapshot snapshot = snapshot(null, now);
                post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> before = children(old), after = children(now);
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    DataSnapshot snapshot = snapshot(entry.getKey(), entry.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                DataSnapshot snapshot = snapshot(entry.getKey(), entry.getValue());
                String previousKey = previous;
                if (!before.containsKey(entry.getKey())) post(() -> childListener.onChildAdded(snapshot, previousKey));
                else if (!before.get(entry.getKey()).equals(entry.getValue())) post(() -> childListener.onChildChanged(snapshot, previousKey));
                previous = entry.getKey();
            }
        }

        private void post(Runnable event) {
            mainHandler.post(() -> {
                if (active(this)) event.run();
            });
        }
    }
}
