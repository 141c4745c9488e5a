package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Auth's phone verification. verifyPhoneNumber makes a verification id and
 * a random six-digit code, "texts" the code by writing it to the log (tag FirebaseAuth), and calls
 * onCodeSent on the main looper; a number not in "+" and digits form fails instead. The ids and
 * codes live in memory for the process.
 */
public class PhoneAuthProvider {
    private static PhoneAuthProvider sInstance;
    /** verification id -> {phone number, code} */
    private static Map<String, String[]> sVerifications;

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneAuthProvider();
        }
        return sInstance;
    }

    /** The timeout and activity are taken as given: no code is read from the phone's inbox here. */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String id = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            if (sVerifications == null) {
                sVerifications = new HashMap<>();
            }
            sVerifications.put(id, new String[]{phoneNumber, code});
        }
        Log.i("FirebaseAuth", "SMS to " + phoneNumber + ": your code is " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(id, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The phone number the code was sent to, or null when the id is unknown or the code wrong. */
    static synchronized String phoneFor(String verificationId, String code) {
        String[] sent = sVerifications == null ? null : sVerifications.get(verificationId);
        return sent != null && sent[1].equals(code) ? sent[0] : null;
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
