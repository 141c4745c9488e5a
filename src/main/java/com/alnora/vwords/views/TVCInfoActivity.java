/*
 * Collects a new player's name, email and username, checks them locally and against the usernames
 * already stored in Firebase Realtime Database, then writes the new account. A click on the
 * continue image calls newRegistration. It runs the local checks in a fixed order and shows the
 * first failing message in a pop-up. Only when all of them pass does it read the whole "username"
 * node once and, if no key matches, call addUser. addUser writes the phone, username, user and
 * wallet records, saves profile preferences and opens the next screen, using the user id and phone
 * number that onCreate read from preferences as database keys.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alnora.vwords.R;
import com.alnora.vwords.models.FriendModel;
import com.alnora.vwords.models.Users;
import com.alnora.vwords.models.Wallet;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.ReadContactsGo;
import com.alnora.vwords.utilities.Utility;

public class TVCInfoActivity extends TVCBaseActivity implements View.OnClickListener {

    Activity mContext;

    private EditText mEditTextName;
    private EditText mEditTextEmail;
    private EditText mEditTextUsername;
    private ImageView mImageViewContinue;

    private PopUpToastDialog mPopUpToastDialog;
    private FirebaseDatabase firebaseDatabase;
    Users users;

    ProgressRotateDialog progressRotateDialog;
    ReadContactsGo readContactsGo;
    String deviceToken = "";
    /**
     * onCreate fills the uid and phone, and each click fills name, email and username; the
     * asynchronous database callbacks read these fields when they run, not copies taken at click
     * time.
     */
    String strUserUUid = "";
    String strUserPhone = "";
    String strName = "";
    String strEmail = "";
    String strUsername = "";
    AppEventsLogger logger;

    GameSoundManager gameSoundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcinfo);

        mContext = this;
        readContactsGo = new ReadContactsGo(mContext);
        progressRotateDialog = new ProgressRotateDialog(mContext);
        firebaseDatabase = FirebaseDatabase.getInstance();

        logger = AppEventsLogger.newLogger(this);

        // The token request runs only when no token is stored yet and finishes asynchronously, so
        // addUser reads whatever this preference holds at the moment it runs.
        if (PrefUtils.getPrefString(mContext, "prf_fcm_token").isEmpty()) {
            getReFCMToken();
        }

        initViews();

        // deviceToken comes from a different preference key than the one getReFCMToken writes.
        deviceToken = PrefUtils.getPrefString(mContext, "prf_fcm_token_tmd");
        strUserUUid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        strUserPhone = PrefUtils.getPrefString(mContext, "prf_auth_phone_number_user");
    }

    private void initViews() {
        mEditTextName = findViewById(R.id.home_edittext_name);
        mEditTextEmail = findViewById(R.id.home_edittext_email);
        mEditTextUsername = findViewById(R.id.home_edittext_username);
        mImageViewContinue = findViewById(R.id.home_imageview_continue);
        mImageViewContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_imageview_continue) {
            newRegistration();
        }
    }

    // *********************
    // Sound Effect
    // *********************

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh manager is created on every resume, and onPause stops it.
        gameSoundManager = new GameSoundManager(this);
        gameSoundManager.onGameSoundStart("sound_registration_home", true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (gameSoundManager != null)
            gameSoundManager.onGameSoundStop();
    }

    private void newRegistration() {
        strName = mEditTextName.getText().toString().trim();
        strEmail = mEditTextEmail.getText().toString().trim();
        strUsername = mEditTextUsername.getText().toString().trim();

        // The whitespace splits feed two checks. "Ann Lee" gives two words and passes the
        // last-name check, while "Ann" gives one and fails it. A username such as "john doe" gives
        // two words and is refused by the no-space check.
        String words[] = strName.split("\\s+");
        String wordsUsername[] = strUsername.split("\\s+");

        // Checks run in order and only the first failure is shown, so a five-character username
        // containing a space gets the length message, not the space message.
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strEmail) || TextUtils.isEmpty(strUsername)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "All fields are required.");
            mPopUpToastDialog.show();

        } else if (words.length < 2) {
            // name validation
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter last name.");
            mPopUpToastDialog.show();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
            // email validation
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Invalid email.");
            mPopUpToastDialog.show();

        } else if (strUsername.length() < 6) {
            // username validation
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Username must be 6 characters or longer.");
            mPopUpToastDialog.show();

        } else if (strUsername.length() >= 6 && wordsUsername.length > 1) {
            // username validation
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Username needs to be 6 characters or longer and no space between them.");
            mPopUpToastDialog.show();

        } else if (!isAlphaNumeric(strUsername)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Username must not contain any special characters.");
            mPopUpToastDialog.show();

        } else if (strUsername.toLowerCase().contains("Villager".toLowerCase())) {
            // Any username containing "villager" in any letter case is refused here, e.g.
            // "MyVillager1".
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Username not available. Please choose another one.");
            mPopUpToastDialog.show();

        } else {
            // The whole "username" node is downloaded once and every key is compared ignoring
            // case, so "Player1" counts as taken when "player1" exists.
            firebaseDatabase.getReference().child("username")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            boolean isExist = false;
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                String usernameKey = data.getKey();
                                if (usernameKey.equalsIgnoreCase(strUsername)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                mPopUpToastDialog = new PopUpToastDialog(mContext, "Username not available. Please choose another one.");
                                mPopUpToastDialog.show();
                            } else {
                                // Reads the fields at callback time, i.e. the values from the
                                // latest click.
                                addUser(strName, strEmail, strUsername);
                            }
                        }

                        // On cancellation no user is written; the form stays as it is.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong. Please try again later.");
                            mPopUpToastDialog.show();
                        }
                    });
        }
    }

    /**
     * Accepts only ASCII letters, digits and '@'. The '*' would also match an empty string, but
     * newRegistration refuses empty usernames before reaching this check.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9@]*$";
        return s.matches(pattern);
    }

    /**
     * Writes phoneNumbers/<local phone>, username/<username>/uid and users/<uid>, and after the
     * user write succeeds, wallet/<uid>. Only the users write has a completion listener; the
     * phone, username and wallet writes run without one.
     */
    private void addUser(String name, String email, String username) {

        String cFlag = PrefUtils.getPrefString(mContext, "prf_auth_user_country_code");
        String fToken = PrefUtils.getPrefString(mContext, "prf_fcm_token");

        // Counters start as the string "0", and status and badge as "1". device_token holds
        // Utility.getDeviceID, while the FCM token goes into fcm_token.
        users = new Users();
        users.setAvatar("");
        users.setName(name);
        users.setEmail(email);
        users.setPhoneNumber(strUserPhone);
        users.setUsername(username);
        users.setUserStatus("1");
        users.setTotal_winning("0");
        users.setCountry_flag(cFlag);
        users.setCreated_at(Utility.getCurrentUTCTime());
        users.setUpdated_at(Utility.getCurrentUTCTime());
        users.setDevice_type("android");
        users.setDevice_model(Utility.getDeviceName());
        users.setDevice_token(Utility.getDeviceID(mContext));
        users.setTotal_played("0");
        users.setApp_version(Utility.getAppVersionName(mContext));
        users.setBadge("1");
        users.setFcm_token(fToken);

        // The dialog is dismissed only in the users write's completion callback, on both success
        // and failure.
        progressRotateDialog.showProgressDialog();
        DatabaseReference databaseReference = firebaseDatabase.getReference();

        // The phoneNumbers entry is keyed by the number with its country code removed by
        // ReadContactsGo, while the stored value keeps the full number.
        String pNumber = readContactsGo.getPhoneWithoutCountryCode(strUserPhone);
        FriendModel friendModel = new FriendModel();
        friendModel.setAvatar("");
        friendModel.setName(name);
        friendModel.setPhoneNumber(strUserPhone);
        friendModel.setUid(strUserUUid);
        friendModel.setUsername(username);
        databaseReference.child("phoneNumbers")
                .child(pNumber)
                .setValue(friendModel);

        // Reserves the username under the key exactly as typed; the check in newRegistration
        // compares keys ignoring case.
        databaseReference.child("username")
                .child(username)
                .child("uid")
                .setValue(strUserUUid);

        // The event is logged before the users write completes, so it is sent whatever that
        // write's outcome.
        logCompletedRegistrationEvent("fb_mobile_complete_registration");

        firebaseDatabase.getReference().child("users")
                .child(strUserUUid)
                .setValue(users)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            progressRotateDialog.dismissProgressDialog();
                            // The profile values are cached locally only after the users record is
                            // stored.
                            PrefUtils.putPrefString(mContext, "prf_auth_user_name", name);
                            PrefUtils.putPrefString(mContext, "prf_auth_user_email", email);
                            PrefUtils.putPrefString(mContext, "prf_auth_user_avatar", "");
                            PrefUtils.putPrefString(mContext, "prf_auth_user_username", username);

                            DatabaseReference databaseReferenceW = firebaseDatabase.getReference();
                            String countryCode = PrefUtils.getPrefString(mContext, "prf_auth_user_country_code");

                            // Balance and total earnings start at 0.0, and the country flag comes
                            // from the same preference as cFlag. Navigation follows immediately
                            // without waiting for this write.
                            Wallet wallet = new Wallet();
                            wallet.setAmount(0.0);
                            wallet.setTotal_earning(0.0);
                            wallet.setCountry_flag(countryCode);
                            wallet.setUsername(username);
                            wallet.setUid(strUserUUid);
                            databaseReferenceW.child("wallet")
                                    .child(strUserUUid)
                                    .setValue(wallet);

                            // With no preset-words preference the player goes to the preset
                            // letters screen first, otherwise straight to the main screen. Both
                            // paths finish this activity, so Back does not return to the form.
                            if (DeletePref.getPrefString(mContext, "prf_pre_selected_words").isEmpty()) {
                                Intent intent = new Intent(mContext, TVCGamePresetLettersActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, TVCMainActivity.class);
                                startActivity(intent);
                                finish();

                            }

                        } else {
                            // The form stays open for another try. The username entry written
                            // earlier is removed, so the name is free again; the phoneNumbers entry
                            // is left in place.
                            progressRotateDialog.dismissProgressDialog();
                            databaseReference.child("username").child(username).removeValue();
                        }
                    }
                });
    }

    /**
     * The argument becomes the fb_registration_method parameter while the event name is fixed, so
     * the only caller here logs the same string as both.
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    /**
     * The token is stored only in the success listener; a failure leaves the preference unchanged
     * and is not shown to the user.
     */
    public void getReFCMToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        PrefUtils.putPrefString(mContext, "prf_fcm_token", instanceIdResult.getToken());
                    }
                });
    }

    /**
     * Runs the default back handling, then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
