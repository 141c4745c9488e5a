package com.alnora.vwords.cropUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen for a picked image and reads its answer. The screen answers
 * {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE} with RESULT_OK and the cropped JPEG's Uri, with
 * {@link #CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} when the image could not be read or written, or
 * with RESULT_CANCELED when the user backs out.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String CROP_IMAGE_EXTRA_AUTO_ZOOM = "CROP_IMAGE_EXTRA_AUTO_ZOOM";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop screen's answer, or null when there is none (the screen was left with back before
     * it set one).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    /**
     * Options for one crop. Without setAspectRatio the crop keeps the whole image.
     */
    public static final class ActivityBuilder {

        private final Uri mSource;
        private int mAspectRatioX;
        private int mAspectRatioY;
        private CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.ON_TOUCH;
        private boolean mAutoZoomEnabled = true;
        // Pinching would resize a movable window; this screen's window is fixed in the centre,
        // so the choice is kept here and not passed on.
        private boolean mMultiTouchEnabled;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            mAutoZoomEnabled = autoZoomEnabled;
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            mMultiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_X, mAspectRatioX);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_Y, mAspectRatioY);
            intent.putExtra(CROP_IMAGE_EXTRA_GUIDELINES, mGuidelines);
            intent.putExtra(CROP_IMAGE_EXTRA_AUTO_ZOOM, mAutoZoomEnabled);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        /**
         * The cropped JPEG in the app's cache directory; null unless the crop succeeded.
         */
        public Uri getUri() {
            return mUri;
        }
    }
}
