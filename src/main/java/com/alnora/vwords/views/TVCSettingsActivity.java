/*
 * Shows the signed-in user's profile, game sound controls, links to other screens, avatar
 * replacement and account deletion. The user id, phone, name, username, email and avatar are read
 * from preferences in onCreate, before any view work, and later flows key their database and
 * storage paths on them. An avatar change runs through gallery pick, square crop, upload to
 * Firebase Storage, download URL, then the user's database record, preferences, the SendBird
 * profile and the phoneNumbers entry. Deletion removes the Firebase Auth user first and only then
 * clears the user's data, node by node, before sending the user to the login screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.squareup.picasso.Picasso;
import com.alnora.vwords.R;
import com.alnora.vwords.cropUtils.CropImage;
import com.alnora.vwords.cropUtils.CropImageView;
import com.alnora.vwords.utilities.AppController;
import com.alnora.vwords.utilities.AreYouSureDialog;
import com.alnora.vwords.utilities.AreYouSureLogoutDialog;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.ReadContactsGo;
import com.alnora.vwords.utilities.RuntimePermissionsActivity;
import com.alnora.vwords.utilities.StaticData;
import com.alnora.vwords.utilities.UserInfoEditDialog;
import com.alnora.vwords.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TVCSettingsActivity extends TVCBaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; it serves both as the Context for dialogs and preferences and as the
     * Activity that permission requests need.
     */
    Activity mContext;
    ReadContactsGo readContactsGo;
    GameSoundManager gameSoundManager;
    /**
     * Shown when account deletion starts and dismissed at each point where that chain ends,
     * whether it succeeds or fails.
     */
    private ProgressRotateDialog progressRotateDialog;
    ImageView mImageViewBack, mImageViewAvatar, mImageViewPhoto, mImageViewEdit, mImageViewMute;
    private ProgressBar mProgressBarLoad;
    private TextView mTextViewUsername, mTextViewFullname, mTextViewEmail;
    LinearLayout mLayoutChangePreset, mLayoutFAQs, mLayoutCashOut, mLayoutWinningsHistory, mLayoutSubscription, mLayoutAddressBook, mLayoutDeleteAccount;
    private SeekBar mSeekBarVolume;

    /**
     * Set from the crop result in onActivityResult and read by CallImageUploadService as the file
     * to upload.
     */
    Uri finalResultUri;
    AreYouSureDialog areYouSureDialog;
    AreYouSureLogoutDialog areYouSureLogoutDialog;

    /**
     * Kept as a field so the upload's success callback can ask the same reference for its download
     * URL.
     */
    private StorageReference avatarRef;
    private PopUpToastDialog mPopUpToastDialog;
    private StorageReference firebaseStorageReference;

    /**
     * Root of the Realtime Database; every read and write in this class goes through child paths
     * of this reference.
     */
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();

    /**
     * Empty until onCreate loads it from preferences; it keys the users, wallet, played_games and
     * weekly nodes and the avatar's storage path.
     */
    private String strUserId = "";
    private String name = "";
    private String userPhone = "";
    private String email = "";
    private String userName = "";
    private String avatar = "";
    /**
     * Key under phoneNumbers and the phone value given to the edit dialog; derived in onCreate
     * from the stored phone.
     */
    String strPhoneWithoutCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcsettings);

        mContext = TVCSettingsActivity.this;
        readContactsGo = new ReadContactsGo(mContext);
        firebaseStorageReference = FirebaseStorage.getInstance().getReference();
        gameSoundManager = new GameSoundManager(mContext);
        progressRotateDialog = new ProgressRotateDialog(mContext);

        // These values come from preferences, so the screen shows what was stored at sign-in or at
        // the last edit, not a fresh database read.
        strUserId = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        userPhone = PrefUtils.getPrefString(mContext, "prf_auth_phone_number_user");
        // Computed once here; deletion and avatar updates both reuse it, so the phoneNumbers path
        // always matches the stored phone at screen start.
        strPhoneWithoutCode= readContactsGo.getPhoneWithoutCountryCode(userPhone);

        name = PrefUtils.getPrefString(mContext, "prf_auth_user_name");
        userName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        email = PrefUtils.getPrefString(mContext, "prf_auth_user_email");
        avatar = PrefUtils.getPrefString(mContext, "prf_auth_user_avatar");

        // Runs last because setUserInfo, called at the end of init, reads the name, username,
        // email and avatar fields loaded just above.
        init();
    }

    private void init() {
        mImageViewBack = findViewById(R.id.settings_imageview_back);
        mImageViewAvatar = findViewById(R.id.settings_imageview_avatar);
        mImageViewPhoto = findViewById(R.id.settings_imageview_apple);
        mImageViewEdit = findViewById(R.id.settings_imageview_edit);
        mImageViewMute = findViewById(R.id.settings_imageview_mute);

        mTextViewUsername = findViewById(R.id.settings_textview_username);
        mTextViewFullname = findViewById(R.id.settings_textview_fullname);
        mTextViewEmail = findViewById(R.id.settings_textview_email);

        mLayoutChangePreset = findViewById(R.id.settings_linear_changePreset);
        mLayoutFAQs = findViewById(R.id.settings_linear_faqs);
        mLayoutCashOut = findViewById(R.id.settings_linear_cashOutWinnings);
        mLayoutWinningsHistory = findViewById(R.id.settings_linear_winningHistory);
        mLayoutSubscription = findViewById(R.id.settings_linear_subscription);
        mLayoutAddressBook = findViewById(R.id.btnAddressBookAccessSettings);
        mLayoutDeleteAccount = findViewById(R.id.settings_linear_deleteAccount);

        mImageViewBack.setOnClickListener(this);
        mImageViewPhoto.setOnClickListener(this);
        mImageViewEdit.setOnClickListener(this);
        mImageViewMute.setOnClickListener(this);

        mLayoutChangePreset.setOnClickListener(this);
        mLayoutFAQs.setOnClickListener(this);
        mLayoutCashOut.setOnClickListener(this);
        mLayoutWinningsHistory.setOnClickListener(this);
        mLayoutSubscription.setOnClickListener(this);
        mLayoutAddressBook.setOnClickListener(this);
        mLayoutDeleteAccount.setOnClickListener(this);

        mProgressBarLoad = findViewById(R.id.settings_progressbar_load);

        // The icon reflects the stored mute flag; muteUnmute flips the flag and the icon together
        // afterwards.
        if (PrefUtils.getPrefBoolean(mContext, "prf_is_volume_mute")) {
            mImageViewMute.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_settings_mute));
        } else {
            mImageViewMute.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_settings_unmute));
        }

        mSeekBarVolume = findViewById(R.id.settings_seekbar_volume);
        // The bar's range equals the stream's maximum, so progress maps one to one onto volume
        // steps; with a maximum of 15, dragging to 7 sets stream volume 7.
        mSeekBarVolume.setMax(gameSoundManager.onGetStreamMaxVolume());
        mSeekBarVolume.setProgress(gameSoundManager.onGetStreamCurrentVolume());
        // The listener is attached after the initial setProgress, so that first setting does not
        // write the volume back; later programmatic setProgress calls, as in muteUnmute, do reach
        // onProgressChanged.
        mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (gameSoundManager != null) {
                    gameSoundManager.onSetStreamCurrentVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fills the header views from the fields read in onCreate.
        setUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the settings sound restarts when the screen returns after
        // onPause stopped it.
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStart("sound_settings", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound that onResume started, so it does not keep playing while another screen
        // is in front.
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
    }

    /**
     * Fills the text views and the avatar from the preference values held in the fields.
     */
    private void setUserInfo() {
        //set Name
        mTextViewFullname.setText(name);

        //set User Name
        mTextViewUsername.setText(userName);

        //set user email
        mTextViewEmail.setText(email);

        //set avatar
        if (!avatar.isEmpty()) {
            Picasso.get().load(avatar)
                    .placeholder(R.drawable.ic_avtar_placeholder)
                    .error(R.drawable.ic_avtar_placeholder)
                    .into(mImageViewAvatar);
        } else {
            mImageViewAvatar.setImageResource(R.drawable.ic_avtar_placeholder);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view given this listener in init; ids with no case here do nothing
        // when clicked.
        switch (view.getId()) {
            case R.id.settings_imageview_back:
                onBackPressed();
                break;

            case R.id.settings_linear_faqs:
                startActivity(new Intent(mContext, TVCFaqActivity.class));
                break;

            case R.id.settings_linear_changePreset:
                startActivity(new Intent(mContext, TVCPresetLettersActivity.class));
                break;

            case R.id.settings_linear_cashOutWinnings:
                startActivity(new Intent(mContext, TVCCashOutWinningsActivity.class));
                break;

            case R.id.settings_linear_winningHistory:
                startActivity(new Intent(mContext, TVCWinningsHistoryActivity.class));
                break;

            case R.id.settings_linear_deleteAccount:
                deleteActionDialog();
                break;

            case R.id.settings_imageview_mute:
                muteUnmute();
                break;

            case R.id.settings_imageview_edit:
                openDialog();
                break;

            case R.id.settings_imageview_apple:
                // With storage access already granted the gallery opens at once; otherwise the
                // request uses code 201, and onRequestPermissionsResult opens the gallery if the
                // user grants it.
                if (ContextCompat.checkSelfPermission(mContext,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                }
                break;

            case R.id.btnAddressBookAccessSettings:
                // When contacts access is already granted, the screen only explains that it can be
                // changed in system settings; otherwise it asks with code 1001, handled in
                // onRequestPermissionsResult.
                if (RuntimePermissionsActivity.hasContactsPermissions(mContext)) {
                    mPopUpToastDialog = new PopUpToastDialog(mContext, "Contacts access allowed already. To change, go to your phone's SETTINGS");
                    mPopUpToastDialog.show();
                } else {
                    ActivityCompat.requestPermissions(TVCSettingsActivity.this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            1001);
                }
                break;
        }
    }

    /**
     * Lets the user pick any image through a chooser; the pick comes back to onActivityResult with
     * request code 102, which passes it on to the cropper.
     */
    public void openGallery() {
        Intent mIntent = new Intent();
        mIntent.setType("image/*");
        mIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(mIntent, "Select File"), 102);
    }

    /**
     * Nothing is deleted unless the user confirms; the yes handler closes the dialog before
     * starting deletion.
     */
    private void deleteActionDialog() {
        areYouSureDialog = new AreYouSureDialog(mContext, "THIS ACTION IS IRREVERSIBLE AND ALL DATA WILL BE DELETED. Are you sure you want to delete account?");
        areYouSureDialog.show();
        areYouSureDialog.setOnYesClickedListener(new AreYouSureDialog.OnYesClickedListener() {
            @Override
            public void onYesClicked() {
                if (areYouSureDialog != null && areYouSureDialog.isShowing()) {
                    areYouSureDialog.dismiss();
                }
                deleteUserAuthentication();
            }
        });
    }

    /**
     * Removing the Auth user comes first, so no data is removed unless the sign-in itself can be
     * deleted.
     */
    private void deleteUserAuthentication() {
        progressRotateDialog.showProgressDialog();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user there is nothing to delete, so the progress dialog is simply
        // closed.
        if (user != null) {
            user.delete()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The chat deletion request is queued without waiting for it; the
                                // database removals start at the same moment and continue as their
                                // own chain.
                                deleteChatData();
                                deleteUserPlayedGames();
                            } else {
                                // A failed Auth deletion leads to the re-login prompt, since the
                                // dialog text asks the user to sign in again before retrying.
                                progressRotateDialog.dismissProgressDialog();
                                logoutUserAccountDialog();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // An error happened.
                            progressRotateDialog.dismissProgressDialog();
                        }
                    });
        } else {
            progressRotateDialog.dismissProgressDialog();
        }
    }

    /**
     * Confirming clears all preferences and opens the login screen with NEW_TASK and CLEAR_TOP,
     * then finishes this screen; declining leaves the user here.
     */
    private void logoutUserAccountDialog() {
        areYouSureLogoutDialog = new AreYouSureLogoutDialog(mContext, "This operation is sensitive and requires recent authentication. Log in again before retrying this request.");
        areYouSureLogoutDialog.show();
        areYouSureLogoutDialog.setOnYesClickedListener(new AreYouSureLogoutDialog.OnYesClickedListener() {
            @Override
            public void onYesClicked() {
                if (areYouSureLogoutDialog != null && areYouSureLogoutDialog.isShowing()) {
                    areYouSureLogoutDialog.dismiss();
                }
                PrefUtils.deleteAllPreferences(mContext);
                Intent intent = new Intent(mContext, TVCLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                Utility.toastShort(mContext, "Logout Successfully");
            }
        });
    }

    private void deleteChatData() {
        try {
            // A plus sign in the phone is encoded as %2B so it stays part of the path segment; for
            // example "+100" becomes "%2B100".
            String url = "https://api.sendbird.com/v3/users/" + userPhone.replace("+","%2B");
            // Both response handlers are empty, so the outcome of the chat deletion has no effect
            // on the rest of the deletion flow.
            StringRequest updateChatRequestApi = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Api-token", "YOUR_SENDBIRD_API_TOKEN");
                    return params;
                }
            };
            // Sent through the app-wide Volley queue kept by AppController.
            AppController.getInstance().addToRequestQueue(updateChatRequestApi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes played_games for this user; each removal step starts the next one only from its
     * completion callback, so played_games, wallet and weekly run strictly in that order.
     */
    private void deleteUserPlayedGames() {
        mDatabaseReference.child("played_games").child(strUserId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete()) {
                    deleteUserWallet();
                } else {
                    progressRotateDialog.dismissProgressDialog();
                    // Any failure ends the chain here with the progress dialog closed and a
                    // generic message; the data already removed stays removed.
                    mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong.");
                    mPopUpToastDialog.show();
                }
            }

        });
    }

    private void deleteUserWallet() {
        // Same pattern as the played_games step: the wallet node for this user is removed, then
        // deleteUserWeek runs from the callback.
        mDatabaseReference.child("wallet").child(strUserId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete()) {
                    deleteUserWeek();
                } else {
                    progressRotateDialog.dismissProgressDialog();
                    mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong.");
                    mPopUpToastDialog.show();
                }
            }

        });
    }

    private void deleteUserWeek() {
        // Filled with the keys found directly under weekly and handed to deleteWeekData.
        final ArrayList listDates = new ArrayList<String>();
        // The keys directly under weekly are collected once so the user's entry can be removed
        // under each of them. If the read is cancelled, the chain goes on with no weekly keys.
        mDatabaseReference.child("weekly").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    listDates.add(snapshot.getKey());
                }
                deleteWeekData(listDates);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                deleteWeekData(listDates);
            }
        });
    }

    /**
     * Removes weekly/<key>/<userId> under every collected key and the phoneNumbers entry without
     * waiting for those writes; with an empty list only the phoneNumbers entry is removed.
     * deleteUserData is the step whose result decides what the user sees.
     */
    private void deleteWeekData(ArrayList<String> list) {
        for (String id:list){
            mDatabaseReference.child("weekly").child(id).child(strUserId).removeValue();
        }
        // phoneNumbers is keyed by the number without its country code, matching how
        // strPhoneWithoutCode was derived in onCreate.
        mDatabaseReference.child("phoneNumbers").child(strPhoneWithoutCode).removeValue();
        unSubscribeTopics();
        deleteUserData();
    }

    /**
     * Stops this device from receiving messages sent to the app's notification topic; the outcome
     * does not affect the deletion chain.
     */
    private void unSubscribeTopics() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(StaticData.SUBSCRIBE_VWORDS_NOTIFY_TOPIC)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Final step of deletion: the users node for this id is removed, and only a successful removal
     * clears local state and leaves this screen.
     */
    private void deleteUserData() {
        mDatabaseReference.child("users").child(strUserId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    progressRotateDialog.dismissProgressDialog();
                    PrefUtils.deleteAllPreferences(mContext);
                    // This key is written through DeletePref rather than PrefUtils, so it is reset
                    // separately from the preferences cleared just above.
                    DeletePref.putPrefString(mContext, "prf_pre_selected_words", "");
                    Intent intent = new Intent(mContext, TVCLoginActivity.class);
                    // NEW_TASK with CLEAR_TOP brings up login for a fresh start, and finish
                    // removes this screen so back cannot return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Utility.toastShort(mContext, "Account Deleted Successfully");

                } else {
                    progressRotateDialog.dismissProgressDialog();
                    mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong.");
                    mPopUpToastDialog.show();
                }
            }

        });
    }

    /**
     * Toggles the stored mute flag. Unmuting moves the bar to the stream maximum and muting moves
     * it to 0; through the seek listener each move also sets the stream volume. The media player
     * is resumed in both branches.
     */
    private void muteUnmute() {
        if (PrefUtils.getPrefBoolean(mContext, "prf_is_volume_mute")) {
            PrefUtils.putPrefBoolean(mContext, "prf_is_volume_mute", false);
            mImageViewMute.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_settings_unmute));
            gameSoundManager.unMuteMediaSound();
            mSeekBarVolume.setProgress(gameSoundManager.onGetStreamMaxVolume());
            gameSoundManager.resumeMediaPlayer();
        } else {
            PrefUtils.putPrefBoolean(mContext, "prf_is_volume_mute", true);
            mImageViewMute.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_settings_mute));
            gameSoundManager.muteMediaSound();
            mSeekBarVolume.setProgress(0);
            gameSoundManager.resumeMediaPlayer();
        }
    }

    /**
     * Opens the edit dialog with the current name, email and phone. Saved values go to preferences
     * and the fields, and dismissing refreshes the texts from preferences, so a save shows at once
     * and a cancel leaves them unchanged.
     */
    private void openDialog() {
        UserInfoEditDialog dialog = new UserInfoEditDialog(mContext, strUserId, name, email,strPhoneWithoutCode);
        dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads preferences rather than the fields, which onDataSaved updates in the same
                // way, so both sources agree after a save.
                mTextViewFullname.setText(PrefUtils.getPrefString(mContext, "prf_auth_user_name"));
                mTextViewEmail.setText(PrefUtils.getPrefString(mContext, "prf_auth_user_email"));
            }
        });
        dialog.show();
        dialog.setOnDataSavedListener(new UserInfoEditDialog.OnDataSavedListener() {
            @Override
            public void onDataSaved(String fullName, String userEmail) {
                PrefUtils.putPrefString(mContext, "prf_auth_user_name", fullName);
                PrefUtils.putPrefString(mContext, "prf_auth_user_email", userEmail);
                name = fullName;
                email = userEmail;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result either starts the upload with the cropped file or, on a crop error, shows
        // a short message; a cancelled crop does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                finalResultUri = result.getUri();
                CallImageUploadService();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utility.toastShort(mContext, "Something went wrong.Please try again later");
            }

        } else if (requestCode == 102) {
            if (data != null) {
                // Crops to a 1:1 square with guidelines, auto zoom on and multi-touch off; the
                // result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.getData())
                        .setAspectRatio(1, 1)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAutoZoomEnabled(true)
                        .setMultiTouchEnabled(false)
                        .start(TVCSettingsActivity.this);
            } else {
                Utility.toastShort(mContext, "Something went wrong.Please try again later");
            }
        }
    }

    /**
     * Uploads the cropped image to avatars/<userId>.jpg, so each new avatar replaces the previous
     * file at the same path. The progress bar shows during the upload and is hidden on success or
     * on either failure.
     */
    private void CallImageUploadService() {
        try {
            mProgressBarLoad.setVisibility(View.VISIBLE);

            avatarRef = firebaseStorageReference.child("avatars/" + strUserId + ".jpg");
            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("image/jpg")
                    .build();
            avatarRef.putFile(finalResultUri, metadata)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL, not the storage path, is what gets stored and
                            // loaded with Picasso, so it is fetched after the upload succeeds.
                            Task<Uri> downloadUrl = avatarRef.getDownloadUrl();
                            downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    writeDataToDatabase(uri.toString());
                                    mProgressBarLoad.setVisibility(View.GONE);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    mProgressBarLoad.setVisibility(View.GONE);
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            mProgressBarLoad.setVisibility(View.GONE);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the new URL under users/<userId>/avatar; local preferences, the avatar image and the
     * other profiles are updated only after that write succeeds.
     */
    private void writeDataToDatabase( String strDownloadPath) {
        mDatabaseReference.child("users").child(strUserId).child("avatar").setValue(strDownloadPath)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        PrefUtils.putPrefString(mContext, "prf_auth_user_avatar", strDownloadPath);
                        Picasso.get().load(strDownloadPath)
                                .placeholder(R.drawable.ic_avtar_placeholder)
                                .error(R.drawable.ic_avtar_placeholder)
                                .into(mImageViewAvatar);
                        // Both follow-up updates use the same URL so the chat profile and the
                        // phoneNumbers entry match the users record.
                        updateSendBirdProfile(strDownloadPath);
                        updatePhoneNumbersProfile(strDownloadPath);
                    }
                });
    }

    /**
     * Writes the avatar only when the phoneNumbers entry already exists, so this never creates an
     * entry that holds nothing but an avatar.
     */
    private void updatePhoneNumbersProfile(final String strDownloadPath) {
        mDatabaseReference.child("phoneNumbers").child(strPhoneWithoutCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    mDatabaseReference.child("phoneNumbers").child(strPhoneWithoutCode).child("avatar").setValue(strDownloadPath);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Sets the chat profile to the stored username and the new avatar URL; an empty URL skips the
     * call, and an error from SendBird is ignored.
     */
    private void updateSendBirdProfile(String downloadPath) {
        if (!downloadPath.isEmpty()) {
            SendBird.updateCurrentUserInfo(userName, downloadPath, new SendBird.UserInfoUpdateHandler() {
                @Override
                public void onUpdated(SendBirdException e) {
                    if (e != null) {
                        // Error.
                        return;
                    }
                    // Update was successful.
                }
            });
        }
    }

    /**
     * Code 201 is the storage request from the photo button and 1001 the contacts request from the
     * address book row; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check for permit images
        if (requestCode == 201) {
            // An empty grant array, which Android delivers when the request is interrupted, counts
            // as not granted; a denied storage request does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utility.toastShort(mContext, "Permission allowed successfully");
            } else {
                // A denied contacts request leads to a dialog that can open the app's system
                // settings page.
                permissionDenyDialog();
            }
        }
    }

    //Take permission Popup
    public void permissionDenyDialog() {
        //Init. Alert dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //Setting our title and text
        builder.setTitle("Permissions Required");
        builder.setMessage("This app needs permissions. Please allow permission from settings");

        //Setting listenrs of buttons
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {

                //Calling a new config. activity where we will take the permission
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TVCSettingsActivity.this.startActivity(intent);

                Toast.makeText(mContext, "Go to permissions to grant permission", Toast.LENGTH_LONG).show();

                //dismissing dialog
                di.cancel();
            }
        });

        // Cancel only closes the dialog; the permission stays denied.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancelling dialog
                dialog.cancel();
            }
        });

        //creating our dialog
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, and the back arrow in onClick goes through
        // the same path.
        super.onBackPressed();
        finish();
    }
}
