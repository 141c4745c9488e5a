package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth's signed-in user (see FirebaseAuth).
 */
public class FirebaseUser {
    private final String mUid;
    private final String mPhoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        mUid = uid;
        mPhoneNumber = phoneNumber;
    }

    public String getUid() {
        return mUid;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /** Deletes the account, which signs it out. */
    public Task<Void> delete() {
        FirebaseAuth.signOutUser(mUid);
        return Tasks.forResult(null);
    }
}
