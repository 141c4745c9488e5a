/*
 * Shows a dialog prefilled with a user's name and email, and on confirm validates both and writes
 * them to the Firebase Realtime Database. onClick sends the yes image to updateUserDetails and the
 * no image to dismiss. A failed check is shown in a PopUpToastDialog and leaves this dialog open.
 * When the email write succeeds, the OnDataSavedListener receives the new values and the dialog
 * closes.
 */
package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alnora.vwords.R;

public class UserInfoEditDialog extends Dialog implements View.OnClickListener {

    private EditText mEditTextName, mEditTextEmail;
    private ImageView mImageViewYes, mImageViewNo;
    /**
     * Obtained when the dialog is constructed, so Firebase must already be initialized in the app
     * by then.
     */
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    //root database reference
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();

    /**
     * uid selects the users node that is written and strPhoneWithoutCode keys the phoneNumbers
     * node; name and email only prefill the fields.
     */
    private String uid, name, email, strPhoneWithoutCode;

    private OnDataSavedListener mOnDataSavedListener;
    /**
     * Holds only the most recently shown message dialog; each failed check creates a new one.
     */
    private PopUpToastDialog mPopUpToastDialog;
    private Activity mContext;

    //interface declaration
    public interface OnDataSavedListener {
        public void onDataSaved(String name, String email);
    }

    //set callback
    public void setOnDataSavedListener(OnDataSavedListener listener) {
        this.mOnDataSavedListener = listener;
    }

    /**
     * The values are only stored here; views are looked up and filled in onCreate.
     */
    public UserInfoEditDialog(@NonNull Activity context, String uid, String name, String email, String strPhoneWithoutCode) {
        super(context, R.style.ProgressDialogTheme);
        mContext = context;
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.strPhoneWithoutCode = strPhoneWithoutCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_user_info);
        setCancelable(true);
        // Back cancels the dialog but a touch outside does not, so a stray tap does not discard
        // typed edits.
        setCanceledOnTouchOutside(false);

        mEditTextName = findViewById(R.id.edituser_edittext_fullname);
        mEditTextName.setText(name);
        mEditTextEmail = findViewById(R.id.edituser_edittext_email);
        mEditTextEmail.setText(email);

        mImageViewYes = findViewById(R.id.useredit_imageview_yes);
        mImageViewYes.setOnClickListener(this);

        mImageViewNo = findViewById(R.id.useredit_imageview_no);
        mImageViewNo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.useredit_imageview_yes:
                // Both values are trimmed first, so leading or trailing spaces are neither counted
                // as a word nor saved.
                updateUserDetails(mEditTextName.getText().toString().trim(), mEditTextEmail.getText().toString().trim());
                break;
            case R.id.useredit_imageview_no:
                dismiss();
                break;
        }
    }

    private void updateUserDetails(final String newName, final String newEmail) {
        // The checks run in order and only the first failure is shown. Splitting on runs of
        // whitespace counts words: a single word asks for a last name, while two words separated
        // by several spaces pass. The empty check comes first because an empty string splits into
        // one empty word.
        String nameWords[]=newName.split("\\s+");
        if (TextUtils.isEmpty(newName)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Name can not be empty.");
            mPopUpToastDialog.show();
        }
        else if (nameWords.length<2) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter last name.");
            mPopUpToastDialog.show();
        }
        else if (TextUtils.isEmpty(newEmail)) {
        mPopUpToastDialog = new PopUpToastDialog(mContext, "Email can not be empty.");
        mPopUpToastDialog.show();
    }
    else if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Invalid email address.");
            mPopUpToastDialog.show();
        }
        else{
            //update name
            mDatabaseReference.child("users").child(uid).child("name").setValue(newName);
            // update email
            mDatabaseReference.child("users").child(uid).child("email").setValue(newEmail)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        // Only the email write is awaited. If it fails, the dialog stays open, the
                        // user is told and no callback fires. The listener is called without a null
                        // check, so setOnDataSavedListener must be called before the user confirms.
                        @Override
                        public void onSuccess(Void aVoid) {
                            //dump name, email to activity
                            mOnDataSavedListener.onDataSaved(newName, newEmail);

                            //close the dialog
                            dismiss();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The dialog stays open, so the user can confirm again with the same
                            // values.
                            mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong. Please try again later.");
                            mPopUpToastDialog.show();
                        }
                    });

            // update phone number as a seperate node
            mDatabaseReference.child("phoneNumbers").child(strPhoneWithoutCode).child("name").setValue(newName);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        dismiss();
    }
}
