/*
 * Draws a single fixed ring, unlike the library, which offers many indicator styles chosen by name
 * or by setIndicator.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Stand-in for AVLoadingIndicatorView: a spinner it draws itself, a three-quarter ring turning
 * once a second in the theme's accent colour. It takes no custom XML attributes. While visible it
 * redraws on every animation frame.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final long TURN_MILLIS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private long mStartTime;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        TypedValue accent = new TypedValue();
        boolean resolved = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        mPaint.setColor(resolved ? accent.data : Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /** Makes the spinner visible and starts its turn from the top. */
    public void show() {
        // The library also has hide(); this view has none, so callers hide it through
        // setVisibility.
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float stroke = diameter / 8f;
        mPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - diameter) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + stroke / 2f;
        mRingBounds.set(left, top, left + diameter - stroke, top + diameter - stroke);

        long elapsed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
        float startAngle = -90f + (elapsed % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(mRingBounds, startAngle, 270f, false, mPaint);
        postInvalidateOnAnimation();
    }
}
