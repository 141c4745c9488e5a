/*
 * Shows a titleless popup with a message passed at construction and an OK image; tapping OK closes
 * it and then notifies the listener set through setVersionListener. The message is copied into the
 * text view only in init, which runs from onCreate, so changing the message field after the dialog
 * is created does not change the text shown.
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

public class PopUpVersionDialog extends Dialog implements View.OnClickListener
{
    Activity mActivity;

    TextView mTextViewMessage;
    ImageView mImageViewOk;

    String message = "";

    public interface OnVersionListener
    {
        void onClickedOk(boolean value);
    }

    private OnVersionListener mOnVersionListener;

    public PopUpVersionDialog(@NonNull Activity context, String message)
    {
        super(context, R.style.ProgressDialogTheme);
        this.mActivity = context;
        this.message =message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_toast);
        // Back dismisses the popup without calling the listener, while touches outside it do
        // nothing.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    private void init()
    {
        mTextViewMessage = findViewById(R.id.popup_textview_message);
        mTextViewMessage.setText(message);
        mImageViewOk = findViewById(R.id.popup_imageview_ok);
        mImageViewOk.setOnClickListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.popup_imageview_ok)
        {
            // The dialog is closed before the callback runs, and the callback always receives
            // true.
            dismiss();
            mOnVersionListener.onClickedOk(true);
        }
    }

    public void setVersionListener(OnVersionListener onVersionListener)
    {
        this.mOnVersionListener=onVersionListener;
    }
}
