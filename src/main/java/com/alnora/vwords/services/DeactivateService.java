/*
 * Background service that watches the signed-in user's record under users/<uid> and forces a
 * logout when the record shows this device should no longer be signed in. onCreate attaches two
 * listeners: a child listener that reacts when device_token or userStatus change, and a value
 * listener that reacts when the whole node is missing. Each logout path signs out of Firebase,
 * wipes preferences, clears TrueTime's cache and opens TVCLoginActivity in a fresh task, with an
 * action naming the reason. onDestroy detaches both listeners, and both it and onTaskRemoved set
 * an alarm that restarts the service half a second later.
 */
package com.alnora.vwords.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.instacart.library.truetime.TrueTime;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.views.TVCLoginActivity;

public class DeactivateService extends Service {
    /**
     * Set to the application context in onCreate; the device_token check reads this device's ID
     * through it.
     */
    Context context;

    /**
     * Returns the Settings.Secure ANDROID_ID, the value compared with the stored device_token. On
     * Android 8 and later this ID is scoped per app signing key and user.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Captured once in onCreate. If no user is signed in at that moment, no listeners are
     * attached, onDestroy skips removal, and the service watches nothing until it is created
     * again.
     */
    FirebaseUser mAuthUser;
    /**
     * Builds the users/<uid> path in both onCreate and onDestroy; it must stay unchanged between
     * them so removal targets the path the listeners were attached to.
     */
    String strUserUUid = "";
    // The two watches on the user's node, released when the service is destroyed.
    ChildEventListener mChildListener;
    ValueEventListener mValueListener;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mAuthUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mAuthUser != null) {
            strUserUUid = mAuthUser.getUid();

            // addChildEventListener returns the listener it is given, which is kept here for
            // removal in onDestroy.
            mChildListener = FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // onChildChanged fires only when an existing direct child changes. A
                    // device_token or userStatus written for the first time arrives through
                    // onChildAdded, which does nothing, so only a later change triggers a logout.
                    if (dataSnapshot.exists()) {

                        String strKey = dataSnapshot.getKey();
                        if (strKey.equalsIgnoreCase("device_token")) {
                            String strValue = String.valueOf(dataSnapshot.getValue());
                            // Compared case-insensitively with this device's ANDROID_ID. Any other
                            // value, such as an ID written when the account is used on another
                            // phone, signs this device out with action anotherDevice.
                            if (!strValue.equalsIgnoreCase(getDeviceID(context))) {
                                // Signing out comes first, then preferences and the cached
                                // TrueTime data are cleared, and only then is the login screen
                                // opened, so that screen starts with no stored session.
                                FirebaseAuth.getInstance().signOut();
                                PrefUtils.deleteAllPreferences(getApplicationContext());
                                TrueTime.clearCachedInfo();
                                Intent intent = new Intent(getApplicationContext(), TVCLoginActivity.class);
                                intent.setAction("anotherDevice");
                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // service context; together with CLEAR_TASK it empties the
                                // existing task, so Back cannot return to signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                        } else if (strKey.equalsIgnoreCase("userStatus")) {
                            String strValue = String.valueOf(dataSnapshot.getValue());
                            // Only a value whose string form is 0, such as the number 0 or the
                            // text "0", deactivates the account with action deactivate; other
                            // values are ignored.
                            if (strValue.equalsIgnoreCase("0")) {
                                FirebaseAuth.getInstance().signOut();
                                PrefUtils.deleteAllPreferences(getApplicationContext());
                                TrueTime.clearCachedInfo();
                                Intent intent = new Intent(getApplicationContext(), TVCLoginActivity.class);
                                intent.setAction("deactivate");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // addValueEventListener fires once with the current data right after it is attached
            // and again on every change, so a user node already missing at start signs out at
            // once.
            mValueListener = FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A snapshot that doesn't exist means users/<uid> is gone as a whole, reported
                    // to the login screen with action deleteUser.
                    if (!dataSnapshot.exists()) {

                        FirebaseAuth.getInstance().signOut();
                        PrefUtils.deleteAllPreferences(getApplicationContext());
                        TrueTime.clearCachedInfo();
                        Intent intent = new Intent(getApplicationContext(), TVCLoginActivity.class);
                        intent.setAction("deleteUser");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAuthUser != null) {
            // Same path as in onCreate; Firebase removes listeners by path and listener instance,
            // so building a fresh reference here is enough.
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid);
            userRef.removeEventListener(mChildListener);
            userRef.removeEventListener(mValueListener);
        }
        // Both onDestroy and onTaskRemoved schedule a restart, so the restarted service watches
        // the user again after this one stops or the app is swiped away.
        autoRestartServiceAfterStop();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        autoRestartServiceAfterStop();
    }

    //restart service if service is destroyed
    private void autoRestartServiceAfterStop() {
        // Schedules a one-shot alarm that calls startService for this class again. setPackage
        // keeps the intent within this app, and the same request code 1 is used on every call.
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device. For example, if
        // elapsedRealtime is 10000 ms, the restart fires at 10500 ms, or at the next wake-up if
        // the device is asleep.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; returning null refuses any binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again, possibly with a null intent, which is harmless because the intent
        // is not read here.
        return START_STICKY;
    }
}
