/*
 * RotateLoadingView draws two arcs of ARC_SWEEP degrees, 180 degrees apart, inside the padded
 * bounds inset by the stroke width. Before start() they are drawn still at angle 0. start()
 * records the uptime and invalidates the view. Each later onDraw works out the angle from the
 * elapsed time and posts the next frame, so turning continues only while frames keep being drawn.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.alnora.vwords.R;

/**
 * Loading spinner: two opposite arcs on a circle. After start() they turn one full circle a
 * second, redrawn on every animation frame while the view is shown.
 */
public class RotateLoadingView extends View {

    private static final long TURN_MILLIS = 1000;
    private static final float ARC_SWEEP = 100;

    private Paint mPaint;
    private RectF mArcRect = new RectF();
    private boolean mIsStarted = false;
    private long mStartTime;

    public RotateLoadingView(Context context) {
        super(context);
        init();
    }

    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp converted to pixels, so a display density of 2 gives an 8 px stroke.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
    }

    public void start() {
        mIsStarted = true;
        // The angle is measured from this moment, so calling start() again restarts the turn at
        // angle 0.
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of a stroke lies outside its path, so insetting by the full width keeps the arcs
        // and their round caps inside the padding.
        float inset = mPaint.getStrokeWidth();
        mArcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);

        float angle = 0;
        if (mIsStarted) {
            // With 2350 ms elapsed, the modulo leaves 350 ms.
            long elapsed = (SystemClock.uptimeMillis() - mStartTime) % TURN_MILLIS;
            // For those 350 ms, 360 × 350 / 1000 gives 126 degrees.
            angle = 360f * elapsed / TURN_MILLIS;
        }
        canvas.drawArc(mArcRect, angle, ARC_SWEEP, false, mPaint);
        canvas.drawArc(mArcRect, angle + 180, ARC_SWEEP, false, mPaint);

        if (mIsStarted) {
            // This asks for another draw on the next animation frame, which keeps the spin going.
            postInvalidateOnAnimation();
        }
    }
}
