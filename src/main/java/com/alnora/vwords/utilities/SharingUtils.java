package com.alnora.vwords.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnora.vwords.R;

/**
 * Shares text through a given app. When that app is not installed, the system chooser offers
 * every app that takes shared text.
 */
public class SharingUtils {

    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    private Activity mActivity;

    public SharingUtils(Activity activity) {
        mActivity = activity;
    }

    public void sendShareFacebook(String text) {
        sendShare(mActivity, PACKAGE_FACEBOOK, text);
    }

    /**
     * context only looks the app up; the share starts from the activity.
     */
    public void sendShareTwitter(String text, Context context) {
        sendShare(context, PACKAGE_TWITTER, text);
    }

    /**
     * Shares the app's share text, R.string.share_string.
     */
    public void sendShareInstagram() {
        sendShare(mActivity, PACKAGE_INSTAGRAM, mActivity.getString(R.string.share_string));
    }

    private void sendShare(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            intent.setPackage(null);
            mActivity.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }
}
