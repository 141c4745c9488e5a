package com.alnora.vwords.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn outlined: once stroked in the stroke colour, then filled in the
 * text colour on top.
 */
public class BorderedTextView extends TextView {

    private int mStrokeWidth = 0;
    private int mStrokeColor;
    private Paint.Join mStrokeJoin;
    private float mStrokeMiter;
    // Set while onDraw swaps the text colour, so the swap does not schedule another draw.
    private boolean mIsDrawing = false;

    public BorderedTextView(Context context) {
        super(context);
    }

    public BorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * colorResId is a colour resource such as R.color.colorBlack. A width of 0 draws no outline.
     */
    public void setStroke(int width, int colorResId, Paint.Join join, float miter) {
        mStrokeWidth = width;
        mStrokeColor = ContextCompat.getColor(getContext(), colorResId);
        mStrokeJoin = join;
        mStrokeMiter = miter;
        invalidate();
    }

    /**
     * stringResId names a font file under assets, such as R.string.riffic_bold.
     */
    public void setFontName(Context context, int stringResId) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(stringResId)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            mIsDrawing = true;
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setStrokeJoin(mStrokeJoin);
            paint.setStrokeMiter(mStrokeMiter);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);

            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            mIsDrawing = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mIsDrawing) {
            super.invalidate();
        }
    }
}
