/*
 * Takes a content Uri and crop options from the starting intent, decodes the image at a reduced
 * size when it is large, and hands it with the requested aspect ratio to CropImageView, which
 * fixes the centred window. The OK button asks the view for the window's pixels, saves them to the
 * cache directory and returns the file's Uri. The back button returns a cancel. init must run
 * before the intent is read, since every later step uses the views it looks up.
 */
package com.alnora.vwords.cropUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.alnora.vwords.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by {@link CropImage.ActivityBuilder#start}. It shows the picked image
 * with its centred crop window; OK writes the window as a JPEG into the cache directory and
 * returns its Uri with RESULT_OK. An image that cannot be read or written returns
 * {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE}; back returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    // Larger pictures are decoded at a power-of-two fraction, keeping both sides within this.
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView mCropImageView;
    private ImageView mImageViewBack, mImageViewOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Must come before anything touches mCropImageView, which stays null until init looks it
        // up.
        init();

        Intent intent = getIntent();
        // A missing source extra reaches decodeBitmap as null. Like an unreadable image, it ends
        // the screen with the error code before any option is applied.
        Bitmap bitmap = decodeBitmap((Uri) intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        if (bitmap == null) {
            finishWithError();
            return;
        }
        // Without this extra the view keeps its own default, ON_TOUCH.
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);
        if (guidelines != null) {
            mCropImageView.setGuidelines(guidelines);
        }
        mCropImageView.setAutoZoomEnabled(intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_AUTO_ZOOM, true));
        // Missing ratio extras default to 0, which makes the crop window the whole image.
        mCropImageView.setImageBitmap(bitmap,
                intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0),
                intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0));
    }

    private void init() {
        mCropImageView = findViewById(R.id.crop_cropimageview_image);
        mImageViewBack = findViewById(R.id.crop_imageview_back);
        mImageViewOk = findViewById(R.id.crop_imageview_ok);
        mImageViewBack.setOnClickListener(this);
        mImageViewOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_imageview_back:
                onBackPressed();
                break;
            case R.id.crop_imageview_ok:
                cropAndFinish();
                break;
        }
    }

    /**
     * Null when there is no source or it cannot be opened or decoded.
     */
    private Bitmap decodeBitmap(Uri source) {
        if (source == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles until both sides fit: a 5000x3000 image tries 1, 2 and 4, and is decoded at
            // about 1250x750.
            while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            // A fresh Options clears inJustDecodeBounds; reusing the first would decode only the
            // bounds again and return null.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // The first stream was closed after the bounds pass, so the source is opened again.
            try (InputStream in = getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // Reached when opening fails. A missing file surfaces as an IOException and a denied
            // read as a SecurityException, and both give null.
            e.printStackTrace();
            return null;
        }
    }

    private void cropAndFinish() {
        Bitmap cropped = mCropImageView.getCroppedImage();
        // The millisecond stamp gives each crop its own file name in the cache directory.
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A null crop and a failed compress both take the catch path below, so the caller sees
            // the same error result either way.
            if (cropped == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not write the cropped image");
            }
        } catch (IOException e) {
            e.printStackTrace();
            finishWithError();
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError() {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or it would not reach the
        // caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
