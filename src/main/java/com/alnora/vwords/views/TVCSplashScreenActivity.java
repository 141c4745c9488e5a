/*
 * Shows a splash screen that syncs the TrueTime clock over NTP before deciding where the user goes
 * next. Each resume starts an InitTrueTimeTask, and pausing cancels it, so the sync runs only
 * while the screen is in front. A successful sync fetches Firebase Remote Config and compares the
 * remote "android_app_version" with the installed version name. An outdated install gets an update
 * dialog that leads to the store; otherwise loadSplashData opens login, preset letters or the main
 * screen. A failed sync shows an error dialog whose OK button starts a new sync.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.instacart.library.truetime.TrueTime;
import com.alnora.vwords.R;
import com.alnora.vwords.services.DeactivateService;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PopUpErrorDialog;
import com.alnora.vwords.utilities.PopUpVersionDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.Utility;

import java.io.IOException;

public class TVCSplashScreenActivity extends AppCompatActivity {
    Activity mContext;
    PopUpErrorDialog popUpErrorDialog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    PopUpVersionDialog popUpVersionDialog;
    LinearLayout layoutProgressIntialize;
    // The sync running now: onPause cancels it and onResume starts a fresh one, so only one of
    // them routes onward.
    AsyncTask<Void, Void, Boolean> mInitTrueTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcsplash_screen);
        mContext = this;
        // Runs before the dialogs and views are built; it needs only mContext, which is set on the
        // line above.
        startInitialServices();
        popUpErrorDialog = new PopUpErrorDialog(mContext);
        popUpVersionDialog = new PopUpVersionDialog(mContext,"Please update to our latest version for a better user experience!");
        layoutProgressIntialize      = findViewById(R.id.layoutProgressIntializeSplash);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Builds the settings with builder defaults; how often fetches may happen is governed by
        // the fetch(0) call in callAfterIntialization.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);


    }

    /**
     * Starts DeactivateService only when Utility reports it is not running yet, so repeated splash
     * launches never issue a second startService for it.
     */
    private void startInitialServices() {
        boolean isServiceRunning = Utility.isMyServiceRunning(mContext, DeactivateService.class);
        if (!isServiceRunning) {
            startService(new Intent(mContext, DeactivateService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops TrueTime's cached sync info so that every resume asks the NTP host again, rather
        // than reusing a sync from an earlier session.
        TrueTime.clearCachedInfo();
        mInitTrueTimeTask = new InitTrueTimeTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class InitTrueTimeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set only on the background thread and handed back through the return value;
         * onPostExecute uses its own parameter, not this field.
         */
        boolean isInit = false;
        @Override
        protected void onPreExecute() {
            layoutProgressIntialize.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // initialize() blocks on the network call, which is why it runs in doInBackground;
                // an IOException such as a timeout becomes a false result.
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

        /**
         * Runs on the UI thread. Either way the progress layout is hidden first, then the code
         * routes onward or offers a retry.
         */
        protected void onPostExecute(Boolean isInit) {
            if (isInit) {
                layoutProgressIntialize.setVisibility(View.GONE);
                callAfterIntialization();
            } else {
                layoutProgressIntialize.setVisibility(View.GONE);
                try {
                    if (popUpErrorDialog != null) {
                        popUpErrorDialog.show();
                        // The listener ignores isTryAgain: any OK clears the cache and starts a
                        // new task, which it stores in mInitTrueTimeTask so that onPause can still
                        // cancel it.
                        popUpErrorDialog.setErrorListener(new PopUpErrorDialog.OnErrorListener() {
                            @Override
                            public void onClickedOk(boolean isTryAgain) {
                                TrueTime.clearCachedInfo();
                                mInitTrueTimeTask = new InitTrueTimeTask().execute();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (popUpErrorDialog != null) {
                        popUpErrorDialog.dismiss();
                    }
                }
            }
        }
    }

    private void callAfterIntialization() {
        layoutProgressIntialize.setVisibility(View.VISIBLE);
        // An expiration of 0 asks Remote Config for fresh values on every splash, rather than
        // reusing cached values of any age.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(TVCSplashScreenActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The fetched values must be activated before getDouble can read them,
                            // or the previously active value is returned.
                            mFirebaseRemoteConfig.activateFetched();
                            double value = mFirebaseRemoteConfig.getDouble("android_app_version");
                            checkForUpdate(value);
                        }else{
                            // A failed fetch skips the version check and still routes the user on,
                            // so a config outage does not block the app.
                            loadSplashData();
                        }
                        layoutProgressIntialize.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("ERROR",""+e.getMessage());
                    }
                });
    }

    /**
     * Compares versions as decimal numbers: an installed "1.4" against a remote 1.5 shows the
     * update dialog, while a remote 1.4 or 1.3 goes straight to loadSplashData.
     */
    private void checkForUpdate(double value) {
        double currentAppVersion = Double.parseDouble(Utility.getAppVersionName(mContext));
        if(currentAppVersion<value){
            popUpVersionDialog.show();
            popUpVersionDialog.setVersionListener(new PopUpVersionDialog.OnVersionListener() {
                @Override
                public void onClickedOk(boolean isOk) {
                    // Closes the splash before opening the store, so returning from the store does
                    // not land on a stalled splash.
                    finish();
                    Utility.goToPlayStore(mContext);
                }
            });
        }else{
            loadSplashData();
        }
    }

    /**
     * Routing uses two stored preferences. A user who is not logged in goes to login. A logged-in
     * user with an empty "prf_pre_selected_words" goes to the preset letters screen, and otherwise
     * to the main screen. Every branch finishes the splash.
     */
    private void loadSplashData() {
        if (getIntent() != null) {
            if (PrefUtils.getPrefBoolean(mContext, "prf_user_logged_in")) {
                if (DeletePref.getPrefString(mContext, "prf_pre_selected_words").isEmpty()) {
                    startActivity(new Intent(mContext, TVCGamePresetLettersActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, TVCMainActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(mContext, TVCLoginActivity.class));
                finish();
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Back never returns to a previous screen from here; it closes any open dialog and
        // finishes the splash.
        dismissStopDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are dismissed and the running sync is cancelled on pause. onResume starts a fresh
        // sync, which shows the error dialog again if that sync fails.
        stopDialog();
        if (mInitTrueTimeTask != null) {
            mInitTrueTimeTask.cancel(false);
        }
    }

    /**
     * Dismisses without finishing, so the activity survives the pause and onResume can sync again.
     */
    private void stopDialog(){
        if (popUpErrorDialog != null) {
            if (popUpErrorDialog.isShowing()) {
                popUpErrorDialog.dismiss();
            }
        }
        if(popUpVersionDialog != null){
            if(popUpVersionDialog.isShowing()){
                popUpVersionDialog.dismiss();
            }
        }
    }

    /**
     * Same as stopDialog, then finishes the activity; used only for the back button.
     */
    private void dismissStopDialog(){
        if (popUpErrorDialog != null) {
            if (popUpErrorDialog.isShowing()) {
                popUpErrorDialog.dismiss();
            }
        }
        if(popUpVersionDialog != null){
            if(popUpVersionDialog.isShowing()){
                popUpVersionDialog.dismiss();
            }
        }
        finish();
    }


}
