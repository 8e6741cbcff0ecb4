// Stand-in for Firebase Realtime Database's DatabaseError: why a read was cancelled.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    @NonNull
    public static DatabaseError fromException(@NonNull Throwable e) {
        String message = e.getMessage();
        return new DatabaseError(message != null ? message : e.toString());
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
