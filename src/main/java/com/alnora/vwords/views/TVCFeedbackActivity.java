/*
 * Lets a signed-in user send a text message as feedback, storing it in the database and then
 * mailing it through a backend endpoint. onCreate binds the views, then loads the user id,
 * username, email and app version. A send tap disables the send image, validates the text and
 * pushes a new record under Feedback/uid. Only when the feedback field write succeeds does it post
 * the mail request. Every path that ends a send re-enables the send image, so only one send runs
 * at a time.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alnora.vwords.R;
import com.alnora.vwords.models.Feedback;
import com.alnora.vwords.utilities.AppController;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TVCFeedbackActivity extends TVCBaseActivity implements View.OnClickListener {
    Activity mContext;
    ProgressRotateDialog progressRotateDialog;
    private PopUpToastDialog mPopUpToastDialog;
    private ImageView mImageViewBack,mImageViewSend;
    private EditText mEditTextFeedback;
    String strFeedback = "";
    String strUserUUid = "";
    String strUserEmail = "";
    String strUserName = "";
    String strCurrentVersion = "";
    /**
     * Stored timestamps use day-month-year with a 12-hour clock and an AM/PM marker; Locale.US
     * keeps the marker in English whatever the device language.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcfeedback);
        mContext=this;
        progressRotateDialog = new ProgressRotateDialog(mContext);
        // init runs first so the views exist; the preference values below are read only when
        // sending.
        init();
        strCurrentVersion = Utility.getAppVersionName(mContext);
        strUserUUid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        strUserName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        strUserEmail = PrefUtils.getPrefString(mContext, "prf_auth_user_email");
    }

    private void init() {
        mImageViewBack=findViewById(R.id.feedback_imageview_back);
        mImageViewBack.setOnClickListener(this);
        mImageViewSend=findViewById(R.id.feedback_imageview_send);
        mImageViewSend.setOnClickListener(this);
        mEditTextFeedback=findViewById(R.id.feedback_edittext_feedback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_imageview_back:
                onBackPressed();
                break;
            case R.id.feedback_imageview_send:
                // Clicks are turned off before any check so repeated taps cannot start a second
                // send; each branch that does not go on to sendFeedback turns them back on.
                mImageViewSend.setClickable(false);
                if (Utility.checkConnection(mContext)) {
                    if (!hasValidationError()){
                        sendFeedback();
                    }else {
                        mImageViewSend.setClickable(true);
                    }
                }else{
                    mImageViewSend.setClickable(true);
                }
                break;
        }
    }

    private void getEditValue() {
        strFeedback = mEditTextFeedback.getText().toString().trim();

    }

    /**
     * Returns true and shows a popup when the trimmed message is empty, so whitespace-only input
     * counts as empty. It also refreshes strFeedback as a side effect.
     */
    public boolean hasValidationError() {
        getEditValue();
        boolean error = false;
        if (strFeedback.isEmpty()) {
            mPopUpToastDialog = new PopUpToastDialog(this, "Please enter your message before sending.");
            mPopUpToastDialog.show();
            error = true;
        }
        else{
            error = false;
        }
        return error;
    }

    private void sendFeedback() {
        // Re-reads the trimmed text into strFeedback so the stored record uses it.
        getEditValue();
        String dateTime=dateFormat.format(System.currentTimeMillis());

        progressRotateDialog.showProgressDialog();
        // push() adds a child with a unique key, so each message is kept as a separate record
        // under the user.
        DatabaseReference databaseReference = mDatabaseReference.child("Feedback").child(strUserUUid).push();
        // The three fields are written with separate setValue calls; only the feedback write has a
        // completion listener, so the mail step depends on that write alone.
        databaseReference.child("user_id").setValue(strUserUUid);
        databaseReference.child("date_time").setValue(dateTime);
        databaseReference.child("feedback").setValue(strFeedback).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){

                    sendFeedbackMailRedirect();
                }
            else{
                    progressRotateDialog.dismissProgressDialog();
                    mPopUpToastDialog= new PopUpToastDialog(mContext,"Could not send feedback.");
                    mPopUpToastDialog.show();
                    mImageViewSend.setClickable(true);
                }
            }
        });

    }

    /**
     * Posts the mail form. On success the message box is cleared; on error it keeps its text so
     * the user can send again.
     */
    private void sendFeedbackMailRedirect() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/VWORDS_Admin/api/sendFeedback/SendFeedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String strMessage = mEditTextFeedback.getText().toString().trim();

                Feedback feedback = new Feedback();

                feedback.setUsername(strUserName);
                feedback.setEmail(strUserEmail);
                feedback.setDate(Utility.getPSTDate());
                feedback.setTime(Utility.getPSTime());
                feedback.setVersion(strCurrentVersion);
                feedback.setPhoneModel(Utility.getDeviceName());
                feedback.setMessage(strMessage);

                progressRotateDialog.dismissProgressDialog();
                mPopUpToastDialog = new PopUpToastDialog(TVCFeedbackActivity.this, "Thank you for your feedback!");
                mPopUpToastDialog.show();
                mEditTextFeedback.setText("");
                mImageViewSend.setClickable(true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressRotateDialog.dismissProgressDialog();
                mPopUpToastDialog = new PopUpToastDialog(mContext, "Could not send feedback.");
                mPopUpToastDialog.show();
                mImageViewSend.setClickable(true);

            }
        }) {
            protected Map<String, String> getParams() {
                // Unlike the stored copy, this text is not trimmed. It is HTML-escaped because the
                // body uses <br> tags, so a < in the message is sent as &lt;.
                String strMessage = mEditTextFeedback.getText().toString();
                
                String strbody = "Username : " + TextUtils.htmlEncode(strUserName) + "<br>"
                        + "E-mail : " + TextUtils.htmlEncode(strUserEmail) + "<br>"
                        + "Date : " + Utility.getPSTDate() + "<br>"
                        + "Time : " + Utility.getPSTime() + " PST<br>"
                        + "Version : " + strCurrentVersion + "<br>"
                        + "Phone Model : " + Utility.getDeviceName() + "<br>"
                        + "<br>Message : " + TextUtils.htmlEncode(strMessage);

                Map<String, String> params = new HashMap<>();
                // The user's own address goes in the email field alongside the formatted body.
                params.put("email", strUserEmail);
                params.put("body", strbody);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() also closes the screen when the back image calls onBackPressed directly.
        finish();
    }

}
