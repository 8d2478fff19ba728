// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served here, no server to reach):
// no subscription is kept, only the topic name is checked: a name outside [a-zA-Z0-9-_.~%]{1,900}
// fails the task, as in Firebase.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {
    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().get(FirebaseMessaging.class);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return check(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return check(topic);
    }

    private static Task<Void> check(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return Tasks.forResult(null);
    }
}
