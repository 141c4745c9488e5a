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

/**
 * OK-only popup that shows the given message. OK only closes it.
 */
public class PopUpToastDialog extends Dialog implements View.OnClickListener {

    ImageView mImageViewOk;
    TextView mTextViewMessage;
    Activity mActivity;
    String message = "";

    public PopUpToastDialog(@NonNull Activity context, String message) {
        super(context, R.style.ProgressDialogTheme);
        mActivity = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_toast);
        // Back closes the dialog, a tap outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        init();
    }

    private void init() {
        mTextViewMessage = (TextView) findViewById(R.id.popup_textview_message);
        mTextViewMessage.setText(message);
        mImageViewOk = (ImageView) findViewById(R.id.popup_imageview_ok);
        mImageViewOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_imageview_ok:
                dismiss();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the dialog whenever it stops, so it never comes back after the app returns to the
        // foreground.
        dismiss();
    }
}
