// Stand-in for Firebase Realtime Database's DataSnapshot: one immutable value read from the
// database (a HashMap for a JSON object, see DatabaseReference); exists() is false for null.
package com.google.firebase.database;

import androidx.annotation.Nullable;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    @Nullable
    public Object getValue() {
        return value;
    }
}
