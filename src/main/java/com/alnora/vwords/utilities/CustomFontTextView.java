package com.alnora.vwords.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnora.vwords.R;

/**
 * TextView from XML that shows its text in the app's font, the asset named by R.string.riffic_bold.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.riffic_bold)));
    }
}
