/*
 * Shows a title-less dialog with a message and an OK image, and tells a listener when OK is
 * tapped. The constructor only stores the message text. onCreate inflates dialog_popup_toast, and
 * init puts the text into the view and routes OK taps to onClick. onClick dismisses the dialog and
 * then calls OnCashoutListener with true.
 */
package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;

public class PopUpCashoutDialog extends Dialog implements View.OnClickListener{

    ImageView mImageViewOk;
    TextView mTextViewMessage;
    Activity mActivity;
    /**
     * Kept until onCreate; the text reaches the view only when the dialog is first shown.
     */
    String message = "";

    public PopUpCashoutDialog(@NonNull Activity context, String message) {
        super(context, R.style.ProgressDialogTheme);
        mActivity = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_toast);
        // Back cancels the dialog but a touch outside does not. A cancel closes the dialog without
        // calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        init();
    }

    private void init(){
        mTextViewMessage = findViewById(R.id.popup_textview_message);
        mTextViewMessage.setText(message);
        mImageViewOk = findViewById(R.id.popup_imageview_ok);
        mImageViewOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.popup_imageview_ok:
                dismiss();
                // Always reports true. The listener is called without a check, so
                // setOnCashoutListener must run before the user can tap OK.
                mOnCashoutListener.onClickedOk(true);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any stop of the dialog also dismisses it.
        dismiss();
    }


    public interface OnCashoutListener{
        public void onClickedOk(boolean isConfirmed);
    }

    private OnCashoutListener mOnCashoutListener;

    public void setOnCashoutListener(OnCashoutListener listener){
        mOnCashoutListener=listener;
    }
}
