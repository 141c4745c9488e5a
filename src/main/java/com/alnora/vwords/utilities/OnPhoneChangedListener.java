/*
 * Callback that receives a phone value as a string.
 */
package com.alnora.vwords.utilities;

public interface OnPhoneChangedListener {
    public void onPhoneChanged(String phone);
}
