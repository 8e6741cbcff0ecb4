// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message, read from the extras of
// the intent that starts a FirebaseMessagingService. Keys:
//   "from"                   -> getFrom()
//   "gcm.notification.title" -> getNotification().getTitle()
//   "gcm.notification.body"  -> getNotification().getBody()
//   any other String extra   -> getData() entry
// getNotification() is null when neither notification key is present.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    static final String KEY_FROM = "from";
    /**
     * Only the long gcm.notification. prefix is read here for the title and body, unlike the
     * Firebase SDK, which also accepts the short gcm.n. prefix.
     */
    static final String KEY_TITLE = "gcm.notification.title";
    static final String KEY_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    @SuppressWarnings("deprecation") // Bundle.get: the value's type decides where it goes
    RemoteMessage(Bundle extras) {
        Map<String, String> values = new HashMap<String, String>();
        String sender = null;
        String title = null;
        String body = null;
        boolean hasNotification = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (KEY_FROM.equals(key)) {
                    sender = value == null ? null : String.valueOf(value);
                } else if (KEY_TITLE.equals(key)) {
                    title = value == null ? null : String.valueOf(value);
                    hasNotification = true;
                } else if (KEY_BODY.equals(key)) {
                    body = value == null ? null : String.valueOf(value);
                    hasNotification = true;
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(values);
        this.notification = hasNotification ? new Notification(title, body) : null;
    }

    @Nullable
    public String getFrom() {
        return from;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}
