package com.google.firebase;

/**
 * Stand-in for the Firebase client's base exception (no Firebase server is reachable here).
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
