/*
 * Shows a title-less message dialog with an OK image and reports an OK tap to a listener. The
 * constructor stores the text, and onCreate inflates dialog_popup_toast. init then fills the
 * message and sends OK taps to onClick, which dismisses the dialog and calls OnDeactivateListener
 * with true.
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

public class PopUpDeactiviteDialog extends Dialog implements View.OnClickListener{

    ImageView mImageViewOk;
    TextView mTextViewMessage;
    Activity mActivity;
    /**
     * Stored until onCreate calls init, which is the first time the text is written into the view.
     */
    String message = "";

    public PopUpDeactiviteDialog(@NonNull Activity context, String message) {
        super(context, R.style.ProgressDialogTheme);
        mActivity = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_toast);
        // Back cancels the dialog, but a touch outside its window does not. Cancelling closes the
        // dialog without notifying the listener.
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
    protected void onStop() {
        super.onStop();

        // The dialog is dismissed whenever it is stopped.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.popup_imageview_ok:
                dismiss();
                // Always passes true. setDeactivateListener must be called before OK can be
                // tapped, because the listener is used without a check.
                mOnDeactivateListener.onClickedOk(true);
                break;
        }
    }

    public interface OnDeactivateListener{
        public void onClickedOk(boolean isConfirmed);
    }

    private OnDeactivateListener mOnDeactivateListener;

    public void setDeactivateListener(OnDeactivateListener listener){
        mOnDeactivateListener=listener;
    }
}
