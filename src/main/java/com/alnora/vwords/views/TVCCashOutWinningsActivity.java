/*
 * Shows the signed-in user's wallet balance and lifetime winnings, and lets them request a
 * withdrawal of the whole balance to an email address. onCreate reads the user id and names from
 * preferences and binds the views. It then starts two one-shot reads: the wallet node fills the
 * labels and the amount field, and the user's cashout_request entries prefill the email. Tapping
 * continue validates the input, pushes a pending request under cashout_request/uid, sets the
 * stored wallet amount to 0 and posts a notification to the backend. Both Volley outcomes hide the
 * progress dialog and reload the balance.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alnora.vwords.R;
import com.alnora.vwords.models.CashoutRequest;
import com.alnora.vwords.utilities.AppController;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

public class TVCCashOutWinningsActivity extends TVCBaseActivity implements View.OnClickListener {
    Activity mContext;
    ProgressRotateDialog progressRotateDialog;
    private PopUpToastDialog mPopUpToastDialog;
    private GameSoundManager mGameSoundManager;
    ImageView mImageViewBack,mImageViewContinue;
    private EditText mEditTextEmail;
    private TextView mTextViewBalance,mTextViewEarnings;
    /**
     * amount holds the withdrawable balance and stays 0.0 until the wallet read returns, so
     * tapping continue before that read finishes shows the no-balance popup. earning only feeds
     * the total-winnings label.
     */
    private double earning,amount;
    String strPaypalEmail = "";
    String strUserName = "";
    String strUserFullname = "";
    String strCurrentVersion = "";
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();
    /**
     * Firebase user id read from preferences in onCreate; every database path in this screen is
     * keyed by it, so it must be set before getBalanceAmount or setLastPaypalEmail run.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvccash_out_winnings);
        mContext = this;
        progressRotateDialog = new ProgressRotateDialog(mContext);
        uid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        strUserName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        strUserFullname = PrefUtils.getPrefString(mContext, "prf_auth_user_name");
        strCurrentVersion = Utility.getAppVersionName(mContext);
        // init must run before the two reads below, because their callbacks write into the views
        // it looks up.
        init();
        getBalanceAmount();
        setLastPaypalEmail();
    }

    private void getBalanceAmount() {
        // The single-value listener reads wallet/uid once and detaches; this method runs again
        // after each cashout attempt to refresh the labels. If the node does not exist, the labels
        // keep their layout text and amount keeps its previous value.
        mDatabaseReference.child("wallet").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Each value is turned into a string and then parsed, so a stored whole number
                    // 5 becomes "5" and then 5.0; both children are expected to hold numbers.
                    amount = Double.parseDouble(String.valueOf(dataSnapshot.child("amount").getValue()));
                    earning = Double.parseDouble(String.valueOf(dataSnapshot.child("total_earning").getValue()));

                    if(amount==0.0){
                        amount = 0.0;
                    }

                    if(earning==0.0){
                        earning = 0.0;
                    }
                    // Two-decimal formatting: 12.5 shows as $12.50 and 3 shows as $3.00.
                    mTextViewBalance.setText("$" + String.format("%.2f", amount));
                    mTextViewEarnings.setText("Total Winnings : $" + String.format("%.2f", earning));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setLastPaypalEmail() {
        // Reads all of this user's past requests once, only to prefill the email field.
        mDatabaseReference.child("cashout_request").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Each child overwrites the field in turn, so the email of the last child in
                    // key order stays shown; push keys sort by creation time, so that is the
                    // newest request.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        CashoutRequest cashoutRequest = ds.getValue(CashoutRequest.class);

                        mEditTextEmail.setText(cashoutRequest.getPaypal_email());
                    }
                }else{
                    mEditTextEmail.setText("");
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void init() {
        mImageViewBack = findViewById(R.id.cashout_imageview_back);
        mImageViewBack.setOnClickListener(this);
        mImageViewContinue = findViewById(R.id.cashout_imageview_continue);
        mImageViewContinue.setOnClickListener(this);
        mTextViewBalance = findViewById(R.id.cashout_textview_balance);
        mTextViewEarnings = findViewById(R.id.cashout_textview_total_balance);
        mEditTextEmail = findViewById(R.id.cashout_edittext_email);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new sound manager is created on each resume and stopped in onPause, which always
        // follows a resume, so the field is set by the time onPause uses it.
        mGameSoundManager=new GameSoundManager(this);
        mGameSoundManager.onGameSoundStart("sound_settings",true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameSoundManager.onGameSoundStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashout_imageview_back:
                onBackPressed();
                break;
            case R.id.cashout_imageview_continue:
                cashoutBalance();
                break;
        }
    }

    /**
     * Checks run in order: zero balance, then empty email, then email pattern, and only the first
     * failure is shown. A negative balance passes the first check.
     */
    private void cashoutBalance() {
        String email = mEditTextEmail.getText().toString().trim();

        if(amount == 0){
            mPopUpToastDialog = new PopUpToastDialog(mContext, "No balance for a cash out.");
            mPopUpToastDialog.show();
            return;
        }
        else if (TextUtils.isEmpty(email)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter a valid PayPal email.");
            mPopUpToastDialog.show();
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter a valid PayPal email.");
            mPopUpToastDialog.show();
            return;

        } else {
            // When checkConnection returns false, this method does nothing further itself.
            if (Utility.checkConnection(mContext)) {
                callManualPaymentRequest();
            }
        }
    }

    private void callManualPaymentRequest() {
        // The email is read again and kept in strPaypalEmail, while the notification body reads
        // the field anew when it is built.
        strPaypalEmail = mEditTextEmail.getText().toString().trim();

        progressRotateDialog.showProgressDialog();
        CashoutRequest cashoutRequest = new CashoutRequest();
        cashoutRequest.setUid(uid);
        cashoutRequest.setPaypal_email(strPaypalEmail);
        // The whole current balance is requested; this screen has no partial amount.
        cashoutRequest.setWithdraw_amount(amount);
        cashoutRequest.setRequest_date(Utility.getCurrentUTCTime());
        cashoutRequest.setPayment_status("pending");
        cashoutRequest.setPayment_date("");
        cashoutRequest.setIsRevert("false");
        cashoutRequest.setRevert_date("");
        cashoutRequest.setIsNotified("false");
        cashoutRequest.setIsAdminStatus("false");
        // push() creates a child with a unique, time-ordered key, so each request is stored as a
        // new entry instead of replacing the last one. The write is not awaited before the next
        // step.
        mDatabaseReference.child("cashout_request").child(uid).push().setValue(cashoutRequest);


        // A one-shot read of the database root gates the next step: when the root has data, the
        // wallet is zeroed and the notification is sent.
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    updateWalletDatabase();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // If this read is cancelled, the request pushed above has already been written but
                // the wallet has not been zeroed.
                progressRotateDialog.dismissProgressDialog();
                mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong. Please try again later.");
                mPopUpToastDialog.show();
            }
        });
    }

    private void updateWalletDatabase() {
        // Sets only the stored balance to 0 and leaves the local amount field unchanged until the
        // reload, so the notification body still reports the withdrawn sum.
        mDatabaseReference.child("wallet").child(uid).child("amount").setValue(0);
        sendCashoutNotification();
    }

    private void sendCashoutNotification(){

        // POSTs form fields to the backend. Both callbacks dismiss the progress dialog and reload
        // the wallet, so the labels show the new balance whether or not the notification got
        // through.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/VWORDS_Admin/api/sendFeedback/SendWithdrawNotifi.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", "===>" + response);
                progressRotateDialog.dismissProgressDialog();
                mPopUpToastDialog = new PopUpToastDialog(mContext, "Your request is being processed and expect to arrive in your account within 72 hours.");
                mPopUpToastDialog.show();
                getBalanceAmount();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressRotateDialog.dismissProgressDialog();
                mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong.");
                mPopUpToastDialog.show();
                getBalanceAmount();
            }
        }) {
            // Volley calls this when it builds the request body, so the email is taken from the
            // field at that moment. The user-entered name, username and email are HTML-escaped
            // because the lines are joined with <br> tags; a name A&B is sent as A&amp;B.
            protected Map<String, String> getParams() {
                String paypalemail = mEditTextEmail.getText().toString().trim();
                
                String strbody = "Username : " + TextUtils.htmlEncode(strUserName) + "<br>"
                        + "Fullname : " + TextUtils.htmlEncode(strUserFullname) + "<br>"
                        + "E-mail : " + TextUtils.htmlEncode(paypalemail) + "<br>"
                        + "Date : " + Utility.getPSTDate() + "<br>"
                        + "Time : " + Utility.getPSTime() + " PST<br>"
                        + "Version : " + strCurrentVersion + "<br>"
                        + "Phone Model : " + Utility.getDeviceName() + "<br>"
                        + "Withdrawal Amount : $" + String.format("%.2f", amount);

                Map<String, String> params = new HashMap<>();
                params.put("email", paypalemail);
                params.put("body", strbody);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super.onBackPressed() also closes the screen when the back image calls
        // this method directly.
        finish();
    }
}
