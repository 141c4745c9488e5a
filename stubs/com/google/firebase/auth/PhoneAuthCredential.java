package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's phone credential: a verification id and the code the user typed
 * (see FirebaseAuth).
 */
public class PhoneAuthCredential {
    final String mVerificationId;
    private final String mSmsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        mVerificationId = verificationId;
        mSmsCode = smsCode;
    }

    public String getSmsCode() {
        return mSmsCode;
    }
}
