/*
 * AreYouSureDialog builds its views in onCreate, shows the message given to the constructor and
 * routes both image buttons through one onClick. Yes only calls the listener, and No dismisses the
 * dialog. onStop dismisses it too, so a dialog whose window stops is not shown again.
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

/**
 * Yes/No confirmation. Yes reports to OnYesClickedListener and leaves closing the dialog to the
 * listener; No closes it.
 */
public class AreYouSureDialog extends Dialog implements View.OnClickListener {

    ImageView mImageViewYes, mImageViewNo;
    TextView mTextViewMessage;
    Activity mActivity;
    /**
     * The constructor always overwrites this default with the caller's message.
     */
    String message = "";

    public AreYouSureDialog(@NonNull Activity context, String message) {
        // The dialog uses the ProgressDialogTheme style instead of the default dialog theme.
        super(context, R.style.ProgressDialogTheme);
        mActivity = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_are_you_sure);
        // Back closes the dialog without calling the listener, and taps outside are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // init must run after setContentView, because findViewById only finds the views once the
        // layout is set; called earlier, every view would be null.
        init();
    }

    private void init() {
        mTextViewMessage = findViewById(R.id.areyousure_textview_message);
        mTextViewMessage.setText(message);
        mImageViewYes = findViewById(R.id.areyousure_imageview_yes);
        mImageViewYes.setOnClickListener(this);
        mImageViewNo = findViewById(R.id.areyousure_imageview_no);
        mImageViewNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areyousure_imageview_yes:
                // The callers set the listener right after show(), before Yes can be tapped.
                mOnYesClickedListener.onYesClicked();
                break;
            case R.id.areyousure_imageview_no:
                // No closes the dialog without ever calling the listener.
                dismiss();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here means a stopped dialog, for example one stopped as its activity leaves
        // the screen, is closed rather than left open.
        dismiss();
    }

    public interface OnYesClickedListener {
        void onYesClicked();
    }

    /**
     * This stays null until setOnYesClickedListener is called, and onClick calls it without a
     * check.
     */
    private OnYesClickedListener mOnYesClickedListener;

    public void setOnYesClickedListener(OnYesClickedListener listener) {
        mOnYesClickedListener = listener;
    }
}
