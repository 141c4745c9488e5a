/*
 * Runs phone-number sign-in with Firebase: the user types a number, and the country flag follows
 * its parsed calling code. The user then accepts the terms, requests an SMS code, and either
 * enters the code or lets Firebase finish verification automatically. A successful sign-in stores
 * the uid and phone number in preferences, subscribes to a messaging topic, and reads the user's
 * database record once to choose the next screen. The country list is loaded from an asset on a
 * background task, and the verification callbacks swap the phone and code panels. Intent actions
 * for a deactivated, deleted or elsewhere-logged-in account first show a dialog whose OK starts a
 * TrueTime NTP sync, with a retry dialog on failure.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.instacart.library.truetime.TrueTime;
import com.alnora.vwords.R;
import com.alnora.vwords.models.Country;
import com.alnora.vwords.utilities.CustomPhoneNumberFormattingTextWatcher;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.OnPhoneChangedListener;
import com.alnora.vwords.utilities.PopUpDeactiviteDialog;
import com.alnora.vwords.utilities.PopUpErrorDialog;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.StaticData;
import com.alnora.vwords.utilities.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Handles its own clicks; every clickable view bound in initViews registers this activity as its
 * listener.
 */
public class TVCLoginActivity extends TVCBaseActivity implements View.OnClickListener {

    Activity mContext;
    ProgressRotateDialog progressRotateDialog;
    private PopUpErrorDialog popUpErrorDialog;
    private PopUpDeactiviteDialog mPopUpDeactivateDialog;
    EditText edtPhoneNumber;
    TextView  mTextViewPrivacyPolicy, mTextViewTerms;
    ImageView btnContinue, btnVerify, imgSelectCountry;
    private ImageView mImageViewCheck;
    EditText edtVerifyCode;
    /**
     * Latest text reported by the formatting watcher, set on every change even when parsing fails;
     * the continue button checks its length, and it is the number sent for verification.
     */
    String mLastEnteredPhone;
    /**
     * Countries grouped by calling code, because several entries can share one code; filled by
     * AsyncPhoneInitTask on a background thread.
     */
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    LinearLayout layoutPhoneLogin, layoutVerifyLogin;
    String strUserUUid = "";
    String strVerifyCode = "";
    Intent iGet;
    ArrayList<Country> mDataResult;
    Country backCountry;
    PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Set in onCodeSent; the manual verify path builds its credential from it, so it stays empty
     * until a code has been sent.
     */
    String mVerificationId = "";
    private FirebaseAuth mAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Intent action that decides which account-status dialog onCreate shows; any other value shows
     * none.
     */
    String strAction = "";
    private PopUpToastDialog mPopUpToastDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvclogin);
        mContext=this;
        initViews();
        popUpErrorDialog=new PopUpErrorDialog(mContext);
        progressRotateDialog=new ProgressRotateDialog(mContext);
        mAuth = FirebaseAuth.getInstance();
        iGet = getIntent();
        // Only the three known actions, compared ignoring case, open a dialog, and all three
        // dialogs lead to the same TrueTime sync on OK.
        if(iGet!=null && iGet.getAction()!=null){
            strAction = iGet.getAction();
            if(strAction.equalsIgnoreCase("deactivate")) {
                showDeactivatePopUp();
            }else if(strAction.equalsIgnoreCase("anotherDevice")) {
                showAnotherDevicePopUp();
            }
            else  if(strAction.equalsIgnoreCase("deleteUser")){
                showDeleteAccountPopUp();
            }
        }
        // Starts with the +1 code and its flag before the country list has loaded, and places the
        // cursor after the prefix.
        edtPhoneNumber.setText("+1");
        imgSelectCountry.setImageResource(R.drawable.f222);
        edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString().trim().length());

        // Ref for Countries
        new AsyncPhoneInitTask(mContext).execute();
        // Textchange Listener
        edtPhoneNumber.addTextChangedListener(new CustomPhoneNumberFormattingTextWatcher(mOnPhoneChangedListener));
        // Only digits may follow the first character
        InputFilter inputFilter = new InputFilter()
        {
            // If any character of the inserted chunk lands past position 0 and is not a digit, the
            // whole chunk is rejected, so only the first character may be '+'. Example: pasting
            // "12-3" at position 2 returns "" and nothing is inserted, while typing "+" at
            // position 0 passes. Returning null keeps the input unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                for (int i = start; i < end; i++)
                {
                    char currentChar = source.charAt(i);
                    if (dstart > 0 && !Character.isDigit(currentChar)) {
                        return "";
                    }
                }
                return null;
            }

        };
        // The filter also applies to later setText calls; those pass because they replace the
        // whole text starting at position 0.
        edtPhoneNumber.setFilters(new InputFilter[]{inputFilter});

        // The three verification callbacks drive the panel swap, and each one dismisses the
        // progress dialog shown by sendVerificationCode.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted (PhoneAuthCredential credential) {
                // Automatic verification: the SMS code from the credential is shown in the field
                // and sign-in goes ahead without the verify button.
                edtVerifyCode.setText(credential.getSmsCode());
                progressRotateDialog.dismissProgressDialog();
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed (FirebaseException e) {
                // Returns to the phone panel so the user can correct the number and try again.
                layoutPhoneLogin.setVisibility(View.VISIBLE);
                layoutVerifyLogin.setVisibility(View.GONE);
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    mPopUpToastDialog = new PopUpToastDialog(mContext, "Invalid phone number.");
                    mPopUpToastDialog.show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Log.e("Phone_verification", "Quota Exceeded");
                }
                // Dismissed for every failure type, including the quota case, which only logs.
                progressRotateDialog.dismissProgressDialog();
            }

            @Override
            public void onCodeSent(String verificationId,PhoneAuthProvider.ForceResendingToken token) {
                // Keeps the id for verifyPhoneNumberWithCode and switches to the code-entry panel.
                mVerificationId = verificationId;
                mResendToken = token;
                layoutPhoneLogin.setVisibility(View.GONE);
                layoutVerifyLogin.setVisibility(View.VISIBLE);
                progressRotateDialog.dismissProgressDialog();
            }
        };

    }
    /**
     * Shows the deactivation dialog, whose OK starts a fresh TrueTime sync; it is also called from
     * callHomeNavigation when the user record's status is not 1.
     */
    private void showDeactivatePopUp(){
        mPopUpDeactivateDialog=new PopUpDeactiviteDialog(mContext,"Your account is deactivated. \n\n Please contact info@mail.example");
        mPopUpDeactivateDialog.show();
        mPopUpDeactivateDialog.setDeactivateListener(new PopUpDeactiviteDialog.OnDeactivateListener() {
            @Override
            public void onClickedOk(boolean ok) {
                new ReTrueTimeAsyncTask().execute();
            }
        });
    }
    /**
     * Same dialog type and OK behaviour as the deactivation popup, with the logged-in-elsewhere
     * message.
     */
    private void showAnotherDevicePopUp(){
        mPopUpDeactivateDialog=new PopUpDeactiviteDialog(mContext,"You are logged out because you are currently logged in from another device.");
        mPopUpDeactivateDialog.show();
        mPopUpDeactivateDialog.setDeactivateListener(new PopUpDeactiviteDialog.OnDeactivateListener() {
            @Override
            public void onClickedOk(boolean ok) {
                new ReTrueTimeAsyncTask().execute();
            }
        });
    }
    /**
     * Same dialog type and OK behaviour as the deactivation popup, with the account-deleted
     * message.
     */
    private void showDeleteAccountPopUp(){
        mPopUpDeactivateDialog=new PopUpDeactiviteDialog(mContext,"Your account is deleted. \n\n Please contact info@mail.example");
        mPopUpDeactivateDialog.show();
        mPopUpDeactivateDialog.setDeactivateListener(new PopUpDeactiviteDialog.OnDeactivateListener() {
            @Override
            public void onClickedOk(boolean ok) {
                new ReTrueTimeAsyncTask().execute();
            }
        });
    }
    /**
     * Binds the views and starts with only the phone panel visible; onCodeSent shows the code
     * panel later.
     */
    private void initViews () {
        layoutPhoneLogin = findViewById(R.id.layoutPhoneSentLogin);
        layoutVerifyLogin = findViewById(R.id.layoutPhoneVerifyLogin);
        layoutPhoneLogin.setVisibility(View.VISIBLE);
        layoutVerifyLogin.setVisibility(View.GONE);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumberLogin);
        imgSelectCountry = findViewById(R.id.imgSelectCountry);
        mImageViewCheck=findViewById(R.id.login_imageview_check);
        mImageViewCheck.setOnClickListener(this);
        mTextViewTerms=findViewById(R.id.login_textview_terms);
        mTextViewTerms.setOnClickListener(this);
        mTextViewPrivacyPolicy=findViewById(R.id.login_textview_privacyPolicy);
        mTextViewPrivacyPolicy.setOnClickListener(this);
        btnContinue = findViewById(R.id.btnContinueLogin);
        edtVerifyCode = findViewById(R.id.edtVerificationCodeVerify);
        btnVerify = findViewById(R.id.btnSubmitVerify);

        btnContinue.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        imgSelectCountry.setOnClickListener(this);
    }

    private void getEditTextValue () {
        strVerifyCode = edtVerifyCode.getText().toString().trim();
    }
    /**
     * Terms-acceptance flag toggled by the check image; it starts false, so the continue button is
     * blocked until the box is tapped once.
     */
    private boolean isAgree=false;
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.btnContinueLogin:
                if(Utility.checkConnection(mContext))
                {
                    // The number must be longer than six characters, counting the '+' and whatever
                    // else the watcher passed; for example "+1 555" (6 characters) gets the format
                    // toast.
                    if (mLastEnteredPhone != null && mLastEnteredPhone.length() > 6) {
                        // The terms must be accepted before a code is requested.
                        if(isAgree)
                        {
                            if(Utility.checkConnection(mContext)){
                                sendVerificationCode();
                            }
                        }
                        else{
                            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please check box to accept our Terms and Privacy Policy");
                            mPopUpToastDialog.show();
                        }
                    } else {
                        mPopUpToastDialog = new PopUpToastDialog(mContext, "Invalid format. Make sure country code is correct for phone numbers entered.");
                        mPopUpToastDialog.show();
                    }
                }
                break;
            case R.id.btnSubmitVerify:
                getEditTextValue();
                // An empty code is ignored with no message, and the id from onCodeSent is used as
                // it is.
                if (!strVerifyCode.isEmpty()) {

                    if(Utility.checkConnection(mContext)) {
                        verifyPhoneNumberWithCode(mVerificationId, strVerifyCode);
                    }
                }
                break;

            case R.id.imgSelectCountry:
                Intent mIntent = new Intent(mContext, SearchCountryActivity.class);
                // onActivityResult matches request code 5001 to read the chosen country.
                startActivityForResult(mIntent, 5001);
                overridePendingTransition(R.anim.slide_up_fast, R.anim.stay);
                break;
            case R.id.login_imageview_check:
                // Flips the acceptance flag and swaps the checked and unchecked images so they
                // stay in step.
                if(!isAgree)
                {
                    mImageViewCheck.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_login_checked));
                    isAgree=true;
                }
                else{
                    mImageViewCheck.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_login_un_checked));
                    isAgree=false;
                }
                break;
            case R.id.login_textview_terms:
                startActivity(new Intent(mContext,TVCTermsActivity.class));
                break;
            case R.id.login_textview_privacyPolicy:
                startActivity(new Intent(mContext,TVCPolicyActivity.class));
                break;
        }
    }

    /**
     * Starts Firebase phone verification with a 120-second timeout. The outcome arrives through
     * mCallbacks, bound to this activity, which dismisses the progress dialog. Exceptions thrown
     * at once are caught and reported as a toast.
     */
    private void sendVerificationCode () {
        try {
            progressRotateDialog.showProgressDialog();
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mLastEnteredPhone,        // Phone number to verify
                    120,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    mCallbacks);        // OnVerificationStateChangedCallbacks
        } catch (Exception e) {
            e.printStackTrace();
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Couldn't send code");
            mPopUpToastDialog.show();
            progressRotateDialog.dismissProgressDialog();
        }
    }

    /**
     * If getCredential throws, the catch only hides the progress dialog and shows no message.
     */
    private void verifyPhoneNumberWithCode (String verificationId, String code) {
        try {
            progressRotateDialog.showProgressDialog();
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            progressRotateDialog.dismissProgressDialog();
        }
    }

    /**
     * Shared by manual and automatic verification. On success the progress dialog stays visible,
     * because callHomeNavigation dismisses it after the database read.
     */
    private void signInWithPhoneAuthCredential (PhoneAuthCredential credential) {
        progressRotateDialog.showProgressDialog();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete (@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            AuthResult authResult=task.getResult();
                            FirebaseUser mFirebaseUser=authResult.getUser();
                            String userId=mFirebaseUser.getUid();
                            String userPhoneNumber=mFirebaseUser.getPhoneNumber();
                            // Stored before navigating, because callHomeNavigation reads the uid
                            // back from preferences.
                            PrefUtils.putPrefString(mContext, "prf_auth_userid_user", userId);
                            PrefUtils.putPrefString(mContext, "prf_auth_phone_number_user", userPhoneNumber);
                            subscribeGameNotifyTopics();
                            callHomeNavigation();
                        } else {
                            // Sign in failed, display a message and update the UI
                            progressRotateDialog.dismissProgressDialog();
                            mPopUpToastDialog = new PopUpToastDialog(mContext, "Authentication failed");
                            mPopUpToastDialog.show();
                            // An invalid code shows a second toast after the generic one, and the
                            // dialog field ends up holding the last one.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                mPopUpToastDialog = new PopUpToastDialog(mContext, "Invalid Code");
                                mPopUpToastDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Subscribes without waiting: navigation goes ahead at once and the result is not acted on.
     */
    private void subscribeGameNotifyTopics () {
        FirebaseMessaging.getInstance().subscribeToTopic(StaticData.SUBSCRIBE_VWORDS_NOTIFY_TOPIC)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete (@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Reads users/<uid> once and routes from it. A record with userStatus 1 caches its profile
     * fields, then opens the preset-letters screen if no preselected words are saved, or the main
     * screen otherwise. Any other status shows the deactivation dialog, and a missing record opens
     * the info screen. Each branch that opens a screen finishes this activity.
     */
    private void callHomeNavigation () {
        try {
            strUserUUid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");

            final FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseRef = mFirebaseDatabase.getReference();

            databaseRef.child("users").child(strUserUUid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange (@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // String.valueOf turns a missing child into the text "null", so absent
                        // fields are cached as "null" and a missing status fails the check below.
                        String strStatus = String.valueOf(dataSnapshot.child("userStatus").getValue());
                        String strName = String.valueOf(dataSnapshot.child("name").getValue());
                        String strEmail = String.valueOf(dataSnapshot.child("email").getValue());
                        String strAvatar = String.valueOf(dataSnapshot.child("avatar").getValue());
                        String strUsername = String.valueOf(dataSnapshot.child("username").getValue());

                        // Only "1" counts as active; "0", "null" or any other value goes to the
                        // deactivation dialog.
                        if (strStatus.equalsIgnoreCase("1")) {
                            PrefUtils.putPrefString(mContext, "prf_auth_user_name", strName);
                            PrefUtils.putPrefString(mContext, "prf_auth_user_email", strEmail);
                            PrefUtils.putPrefString(mContext, "prf_auth_user_avatar", strAvatar);
                            PrefUtils.putPrefString(mContext, "prf_auth_user_username", strUsername);
                            progressRotateDialog.dismissProgressDialog();
                            // The preselected-words key is read from DeletePref, a separate store
                            // from PrefUtils; an empty value sends the user to the preset step.
                            if(DeletePref.getPrefString(mContext,"prf_pre_selected_words").isEmpty())
                            {
                                Intent iSetting = new Intent(mContext, TVCGamePresetLettersActivity.class);
                                startActivity(iSetting);
                                finish();
                            }
                            else {
                                Intent iHome = new Intent(mContext, TVCMainActivity.class);
                                startActivity(iHome);
                                finish();
                            }
                        } else {
                            progressRotateDialog.dismissProgressDialog();
                            showDeactivatePopUp();
                        }
                    } else {
                        progressRotateDialog.dismissProgressDialog();
                        // No user record yet: open the info screen

                        Intent iMoveProfile = new Intent(mContext, TVCInfoActivity.class);
                        startActivity(iMoveProfile);
                        finish();
                    }
                }

                @Override
                public void onCancelled (@NonNull DatabaseError databaseError) {

                    // A cancelled read only hides the progress dialog, leaving the user on this
                    // screen with no message.
                    progressRotateDialog.dismissProgressDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back from login leaves the app.
        finishAffinity();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Result from SearchCountryActivity: the country arrives as JSON and Gson rebuilds it.
        if (requestCode == 5001) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    String strCountry = mBundle.getString("SELECTED_COUNTRY");
                    Type type = new TypeToken<Country>() {
                    }.getType();
                    backCountry = new Gson().fromJson(strCountry, type);
                    imgSelectCountry.setImageResource(backCountry.getResId());
                    // Clearing first makes the new country's code replace the typed number
                    // entirely, and the watcher then reports the new text.
                    edtPhoneNumber.setText("");
                    edtPhoneNumber.setText(backCountry.getCountryCodeStr());
                    edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString().trim().length());
                    // Repeats the flag lookup through the loaded list so the saved country-code
                    // preference follows the pick.
                    setCountryFlag(backCountry.getCountryCode());
                }
            }
        }
    }

    /**
     * Finds the list entry for a calling code, stopping at the first match among countries that
     * share a code. Each non-matching entry resets the candidate to index 222, so an unmatched
     * code ends on that entry. Example: code 44 stops at the first entry whose code is 44. Before
     * the list has loaded, mCountry stays null and nothing changes.
     */
    private void setCountryFlag(int countryCode)
    {
        Country mCountry = null;
        if (mDataResult != null) {
            for (int index = 0; index < mDataResult.size(); index++) {
                mCountry = mDataResult.get(index);
                if (mCountry.getCountryCode() == countryCode) {
                    break;
                }
                else{
                    mCountry = mDataResult.get(222);
                }
            }
        }
        if (mCountry != null) {
            // Code 1 always shows the default flag resource, whichever entry with code 1 matched;
            // other codes use the entry's own flag. Both branches store the code string in
            // preferences.
            if(mCountry.getCountryCode()==1)
            {
                imgSelectCountry.setImageResource(R.drawable.f222);
                PrefUtils.putPrefString(mContext, "prf_auth_user_country_code", mCountry.getCountryCodeStr());
            }
            else{
                imgSelectCountry.setImageResource(mCountry.getResId());
                PrefUtils.putPrefString(mContext, "prf_auth_user_country_code", mCountry.getCountryCodeStr());

            }
        }
    }

    /**
     * Loads the country list off the main thread; results land in mDataResult and the shared map,
     * and flag lookups made before onPostExecute find no list.
     */
    @SuppressLint("StaticFieldLeak")
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        ArrayList<Country> data = new ArrayList<Country>(222);
        /**
         * Shadows the activity's mContext; used to build each Country and to write the preference.
         */
        private Context mContext;

        AsyncPhoneInitTask (Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground (Void... params) {

            // read the country list from the assets
            BufferedReader in = null;
            try {
                in = new BufferedReader(
                        new InputStreamReader(getAssets().open("countries.dat"), "UTF-8"));

                String line;
                int index = 0;
                while ((line = in.readLine()) != null) {
                    // Each line becomes one Country, with its zero-based line position as its
                    // index, so list positions and indexes match.
                    final Country c = new Country(mContext, line, index);
                    // all of the countries
                    data.add(c);
                    // Groups entries by calling code; the first country with a code creates its
                    // bucket.
                    ArrayList<Country> countries = mCountriesMap.get(c.getCountryCode());
                    if (countries == null) {
                        countries = new ArrayList<Country>();
                        mCountriesMap.put(c.getCountryCode(), countries);
                    }
                    // matched countries
                    countries.add(c);
                    ++index;
                }
            } catch (IOException e) {
                // A read error keeps the countries parsed so far, and the partial list is still
                // returned.
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute (ArrayList<Country> result) {
            mDataResult = result;
            // An empty list, for example when the asset cannot be opened, is not saved, so any
            // earlier saved list stays in place.
            if (mDataResult.size() != 0) {
                Type type = new TypeToken<ArrayList<Country>>() {
                }.getType();
                String listJson = new Gson().toJson(result, type);
                PrefUtils.putPrefString(mContext, "prf_all_country", listJson);
            }
        }
    }

    /**
     * Called by the formatting watcher on each text change.
     */
    protected OnPhoneChangedListener mOnPhoneChangedListener = new OnPhoneChangedListener() {
        @Override
        public void onPhoneChanged (String new_num) {
            try {
                mLastEnteredPhone = new_num;
                // A lone "+" has no code to parse, so the default flag is shown.
                if(new_num.equalsIgnoreCase("+"))
                {
                    imgSelectCountry.setImageResource(R.drawable.f222);
                }
                else {
                    // With an empty region the number must carry its own +code; text without one
                    // fails to parse, the exception is caught, and the flag stays as it was.
                    // Example: "+447..." yields 44.
                    Phonenumber.PhoneNumber mPhoneNumber = mPhoneNumberUtil.parse(new_num, "");
                    setCountryFlag(mPhoneNumber.getCountryCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //ReTrueTimeAsyncTask------------------------------------------------------------------------------
    @SuppressLint("StaticFieldLeak")
    private class ReTrueTimeAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Result flag returned to onPostExecute; true only when initialize() returned without an
         * IOException.
         */
        boolean isInit = false;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            if (progressRotateDialog != null)
                progressRotateDialog.showProgressDialog();
        }

        @Override
        protected Boolean doInBackground (Void... params) {
            try {
                // Blocking NTP sync against the named host with the given connection timeout; only
                // IOException is caught here.
                TrueTime.build().withNtpHost("time.google.com").withLoggingEnabled(false).withConnectionTimeout(31_428).initialize();
                isInit = true;
            } catch (IOException e) {
                e.printStackTrace();
                isInit = false;
            }
            return isInit;
        }

        @Override
        protected void onPostExecute (Boolean isInit) {
            if (progressRotateDialog != null)
                progressRotateDialog.dismissProgressDialog();
            // Only failure has a follow-up: the error dialog's OK clears cached TrueTime data and
            // starts a new task, repeating until a sync succeeds. On success the progress dialog
            // is hidden and nothing else happens.
            if (!isInit) {
                try {
                    if (popUpErrorDialog != null) {
                        popUpErrorDialog.show();
                        popUpErrorDialog.setErrorListener(new PopUpErrorDialog.OnErrorListener() {
                            @Override
                            public void onClickedOk (boolean ok) {
                                TrueTime.clearCachedInfo();
                                new ReTrueTimeAsyncTask().execute();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
