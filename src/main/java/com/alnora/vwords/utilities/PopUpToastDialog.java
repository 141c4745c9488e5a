package com.alnora.vwords.utilities;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * OK-only popup that shows the given message: PopUpCashoutDialog with no one to tell, so OK only
 * closes it.
 */
public class PopUpToastDialog extends PopUpCashoutDialog {

    public PopUpToastDialog(@NonNull Activity context, String message) {
        super(context, message);
        setOnCashoutListener(new OnCashoutListener() {
            @Override
            public void onClickedOk(boolean isConfirmed) {
            }
        });
    }
}
