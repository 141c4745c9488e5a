/*
 * Starts DeactivateService on any broadcast it receives; the intent's action is not checked.
 */
package com.alnora.vwords.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        Log.e("boot_broadcast_poc", "starting service...");
        try {
            context.startService(new Intent(context, DeactivateService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
