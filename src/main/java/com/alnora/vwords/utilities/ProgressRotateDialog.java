/*
 * Wraps a non-cancelable, titleless dialog holding a rotating loading view, whose start is called
 * once while the dialog is built in the constructor. Later calls only show or dismiss that same
 * dialog, so one instance can be shown and hidden many times without start being called again.
 */
package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnora.vwords.R;

public class ProgressRotateDialog
{
    Activity mActivity;
    Dialog dialogRotate;
    TextView txtMsgView;
    RotateLoadingView rotateLoadingView;

    public ProgressRotateDialog(Activity context)
    {
        this.mActivity = context;
       setupDialog();
    }

    private void setupDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View dialogLayout = inflater.inflate(R.layout.comman_rotate_dialog, null);

        dialogRotate = new Dialog(mActivity,R.style.ProgressDialogTheme);
        dialogRotate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close it; only dismissProgressDialog hides it.
        dialogRotate.setCancelable(false);

        rotateLoadingView = dialogLayout.findViewById(R.id.rotateLoadingView);
        txtMsgView = dialogLayout.findViewById(R.id.txtMsgProgressDialog);

        dialogRotate.setContentView(dialogLayout);
        rotateLoadingView.start();
    }



    public void showProgressDialog()
    {
        try {
            if (dialogRotate != null) {
                dialogRotate.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog()
    {
        try
        {
            if (dialogRotate != null)
            {
                // Dismisses only while the dialog is showing, so repeated calls do nothing, and
                // any exception is printed rather than thrown.
                if(dialogRotate.isShowing()) {
                    dialogRotate.dismiss();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }
}
