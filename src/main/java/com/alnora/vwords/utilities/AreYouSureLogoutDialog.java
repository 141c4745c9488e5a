package com.alnora.vwords.utilities;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Yes/No confirmation before logging out: the same dialog as AreYouSureDialog. Yes reports to
 * OnYesClickedListener and leaves closing the dialog to the listener; No closes it.
 */
public class AreYouSureLogoutDialog extends AreYouSureDialog {

    public AreYouSureLogoutDialog(@NonNull Activity context, String message) {
        super(context, message);
    }
}
