package com.alnora.vwords.utilities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports the phone field after each change as "+" followed by its digits, so "+1 (555) 010"
 * is reported as "+1555010" and an emptied field as "+". The text itself is left as typed.
 */
public class CustomPhoneNumberFormattingTextWatcher implements TextWatcher {

    private OnPhoneChangedListener mOnPhoneChangedListener;

    public CustomPhoneNumberFormattingTextWatcher(OnPhoneChangedListener listener) {
        mOnPhoneChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        mOnPhoneChangedListener.onPhoneChanged("+" + digits);
    }
}
