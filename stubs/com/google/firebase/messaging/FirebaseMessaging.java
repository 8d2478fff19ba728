// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served here, no server to reach):
// topic subscriptions are held in memory by the current FirebaseApp. A topic name outside
// [a-zA-Z0-9-_.~%]{1,900} fails the task, as in Firebase.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().get(FirebaseMessaging.class);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    private synchronized Task<Void> change(String topic, boolean subscribe) {
        // A /topics/ prefix fails the task here, where Firebase strips it before checking.
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        return Tasks.forResult(null);
    }
}
