/*
 * Shows a titleless popup with a single OK image; tapping it closes the dialog and then reports to
 * the listener registered through setErrorListener. The layout is inflated in onCreate, so the OK
 * view exists only after onCreate has run.
 */
package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alnora.vwords.R;

public class PopUpErrorDialog extends Dialog implements View.OnClickListener
{
    Activity mActivity;

    ImageView mImageViewOk;

    private OnErrorListener mOnErrorListener;
    public interface OnErrorListener
    {
        void onClickedOk(boolean value);
    }

    public PopUpErrorDialog(@NonNull Activity context)
    {
        super(context, R.style.ProgressDialogTheme);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error_popup_toast);
        // Back closes the popup without calling the listener, while taps outside it are ignored.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    private void init()
    {
        mImageViewOk = findViewById(R.id.popup_imageview_ok);
        mImageViewOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.popup_imageview_ok)
        {
            // Dismissing first means the listener runs with the popup already closed, and the
            // value it receives is always true.
            dismiss();
            mOnErrorListener.onClickedOk(true);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public void setErrorListener(OnErrorListener onErrorListener)
    {
        this.mOnErrorListener=onErrorListener;
    }
}
