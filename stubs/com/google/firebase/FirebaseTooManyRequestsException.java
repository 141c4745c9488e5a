package com.google.firebase;

/**
 * Stand-in for Firebase's "too many requests" error (a quota of the Firebase servers; the
 * in-memory stand-ins keep no quota, so only the login's instanceof check names it).
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
