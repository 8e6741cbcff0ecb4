// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are kept in
// memory and succeed at once (the returned Task is already complete and successful). A topic
// name must match [a-zA-Z0-9-_.~%]{1,900}, optionally prefixed with "/topics/".
package com.google.firebase.messaging;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        String name = topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        if (!TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (topics) {
            topics.add(name);
        }
        Log.d("FirebaseMessaging", "Subscribed to topic " + name);
        return new CompletedTask<Void>(null);
    }
}
