package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth with phone sign-in, kept in memory for the process. A credential
 * signs in only when its code is the one "texted" for its verification id (PhoneAuthProvider).
 * The uid is derived from the phone number, so one number always gets the same uid.
 */
public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    private static FirebaseUser sCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return sCurrentUser;
    }

    public void signOut() {
        sCurrentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential.mVerificationId, credential.getSmsCode());
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        String uid = UUID.nameUUIDFromBytes(phone.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        sCurrentUser = new FirebaseUser(uid, phone);
        return Tasks.forResult(new AuthResult(sCurrentUser));
    }

    static void signOutUser(String uid) {
        if (sCurrentUser != null && sCurrentUser.getUid().equals(uid)) {
            sCurrentUser = null;
        }
    }
}
