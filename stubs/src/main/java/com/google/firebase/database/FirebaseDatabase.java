// Stand-in for Firebase Realtime Database's FirebaseDatabase: one database per process, whose
// content is the JSON file named by the JVM system property "firebase.database" (see
// DatabaseReference).
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
