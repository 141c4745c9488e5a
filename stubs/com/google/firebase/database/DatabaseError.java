package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error. The in-memory database has no access rules
 * and no network, so no read is ever cancelled and nothing creates one.
 */
public class DatabaseError {
    private final String mMessage;

    private DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
