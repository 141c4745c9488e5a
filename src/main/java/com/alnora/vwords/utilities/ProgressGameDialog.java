/*
 * Wraps a non-cancelable, titleless loading dialog that shows a fixed message and an animated
 * indicator. The whole dialog is built in the constructor, so showProgressDialog and
 * dismissProgressDialog only toggle it and can each be called repeatedly.
 */
package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressGameDialog
{
    private Activity mActivity;
    private Dialog dialogRotate;
    TextView txtMsgView;
    AVLoadingIndicatorView avLoadingIndicatorView;

    String message;


    public ProgressGameDialog(Activity context, String message)
    {
        this.mActivity=context;
        this.message = message;
        setupDialog();
    }

    private void setupDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent because the view becomes the dialog's content below.
        View dialogLayout = inflater.inflate(R.layout.dialog_game_progress, null);

        dialogRotate = new Dialog(mActivity,R.style.ProgressDialogTheme);
        dialogRotate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close it, so dismissProgressDialog is the only way this class offers to
        // hide it.
        dialogRotate.setCancelable(false);

        txtMsgView = dialogLayout.findViewById(R.id.gameP_textview_message);
        avLoadingIndicatorView = dialogLayout.findViewById(R.id.aviProgressIndicator);

        txtMsgView.setText(message);
        avLoadingIndicatorView.show();


        dialogRotate.setContentView(dialogLayout);
    }



    public void showProgressDialog()
    {
        try
        {

            if (dialogRotate != null) {

                dialogRotate.show();
            }
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so the caller gets no sign that the dialog did
            // not appear.
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog()
    {
        try
        {
            // Checking isShowing first makes a second dismiss call a no-op.
            if (dialogRotate.isShowing())
            {
                dialogRotate.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
