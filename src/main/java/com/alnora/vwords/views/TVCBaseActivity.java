/*
 * Abstract base for the app's activities. On creation it pins the font scale at 1.0. On each stop
 * it checks whether any foreground process still belongs to this package. If none does, it clears
 * TrueTime's cache and starts an NTP sync on a background task, and only a successful sync leads
 * to updateUserLoginTime. That method reads the signed-in user's node in Firebase Realtime
 * Database and, if the node exists, writes updated_at under it.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.instacart.library.truetime.TrueTime;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.Utility;

import java.io.IOException;

public abstract class TVCBaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate; updateUserLoginTime reads the stored user id through it.
     */
    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        adjustFontScale();
    }

    public void adjustFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Pinning fontScale makes text ignore the system font size setting.
        configuration.fontScale = 1.0f; //0.85 small size, 1 normal size, 1,15 big etc
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With fontScale 1.0, scaledDensity equals density, so sp units size like dp. On a device
        // with density 2.0, scaledDensity becomes 2.0 whatever font size the user chose.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when moving between the app's own screens. The check skips those cases,
        // so the sync only starts once no process of this package remains in the foreground.
        if(isApplicationSentToBackground(getApplicationContext())) {
            initTrueTime();
        }
    }

    private void updateUserLoginTime(){
        String userId = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        // With no stored user id nothing is read or written.
        if (!userId.isEmpty()) {
            try {
                FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Checking existence first means updated_at is only written under a users
                        // node that already exists.
                        if (dataSnapshot.exists()) {
                            // The user id is the checked node's key, even if the signed-in user
                            // changed while the read was pending.
                            String userId = dataSnapshot.getKey();
                            DatabaseReference userDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("updated_at");
                            userDatabase.setValue(Utility.getCurrentUTCTime() + "/android");
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            } catch (Exception e) {
                // Errors raised while setting up the read are only logged; the stop continues.
                e.printStackTrace();
            }
        }
    }

    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            // Returns false at the first foreground-importance process whose package list contains
            // this package. Otherwise, including when no process matches, it reports the app as
            // backgrounded.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void initTrueTime(){
        // Clears TrueTime's cached result so the following initialize performs a fresh sync
        // instead of reusing the old one.
        TrueTime.clearCachedInfo();
        new InitTrueTimeAsyncTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Boolean>{
        boolean isInit = false;
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // initialize blocks on a network request to time.google.com, which is why it runs
                // in doInBackground. An IOException yields false.
                TrueTime.build()
                        .withNtpHost("time.google.com")
                        .withLoggingEnabled(false)
                        .withConnectionTimeout(31_428)
                        .initialize();
                isInit = true;

            } catch (IOException e) {
                e.printStackTrace();
                isInit = false;
            }
            return isInit;
        }

        @Override
        protected void onPostExecute(Boolean isInit) {
            // Only a successful sync leads to the Firebase update; a failed one writes nothing.
            if(isInit) {
                updateUserLoginTime();
            }
        }
    }

}
