package com.alnora.vwords.cropUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image with its crop window: the largest rectangle of the requested aspect ratio,
 * centred in the image. Outside the window is dimmed. With auto-zoom the window is scaled to fill
 * the view; without it the whole image is fitted. Rule-of-thirds lines are drawn over the window
 * always (ON), only while the view is touched (ON_TOUCH) or never (OFF).
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private Bitmap mBitmap;
    // The crop window in the bitmap's own pixels.
    private final Rect mCropRect = new Rect();
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private boolean mAutoZoomEnabled = true;
    private boolean mTouched;

    private final Matrix mMatrix = new Matrix();
    private final RectF mViewCrop = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mOverlayPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setColor(0xAAFFFFFF);
        mGuidelinePaint.setStrokeWidth(density);
    }

    /**
     * Shows the bitmap with a centred crop window of aspectRatioX:aspectRatioY. A ratio with a
     * zero or negative side keeps the whole image.
     */
    public void setImageBitmap(Bitmap bitmap, int aspectRatioX, int aspectRatioY) {
        mBitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            // Full width first; if that makes the window too tall, full height instead.
            cropHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
            }
            cropWidth = Math.max(1, cropWidth);
            cropHeight = Math.max(1, cropHeight);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        mCropRect.set(left, top, left + cropWidth, top + cropHeight);
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        mAutoZoomEnabled = autoZoomEnabled;
        invalidate();
    }

    /**
     * A new bitmap holding the crop window's pixels, or null before an image was set.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Auto-zoom fits the window to nine tenths of the view, centred on the window; otherwise
        // the whole image is fitted and centred.
        RectF shown = mAutoZoomEnabled ? new RectF(mCropRect) : new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        float fill = mAutoZoomEnabled ? 0.9f : 1f;
        float scale = Math.min(viewWidth / shown.width(), viewHeight / shown.height()) * fill;
        mMatrix.setTranslate(-shown.centerX(), -shown.centerY());
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

        mViewCrop.set(mCropRect);
        mMatrix.mapRect(mViewCrop);
        canvas.drawRect(0, 0, viewWidth, mViewCrop.top, mOverlayPaint);
        canvas.drawRect(0, mViewCrop.bottom, viewWidth, viewHeight, mOverlayPaint);
        canvas.drawRect(0, mViewCrop.top, mViewCrop.left, mViewCrop.bottom, mOverlayPaint);
        canvas.drawRect(mViewCrop.right, mViewCrop.top, viewWidth, mViewCrop.bottom, mOverlayPaint);
        canvas.drawRect(mViewCrop, mBorderPaint);

        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mTouched)) {
            float thirdWidth = mViewCrop.width() / 3;
            float thirdHeight = mViewCrop.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mViewCrop.left + i * thirdWidth, mViewCrop.top, mViewCrop.left + i * thirdWidth, mViewCrop.bottom, mGuidelinePaint);
                canvas.drawLine(mViewCrop.left, mViewCrop.top + i * thirdHeight, mViewCrop.right, mViewCrop.top + i * thirdHeight, mGuidelinePaint);
            }
        }
    }

    /**
     * Touch only shows and hides the ON_TOUCH guidelines; the window stays centred.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mTouched = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
