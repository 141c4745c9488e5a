/*
 * Builds an on-screen letter keyboard in code on top of an inflated layout: one styled key is
 * created per letter for the qwerty, asdf and zxcv rows, plus a row spelling SPACE, and each key
 * reports its uppercase letter through the key listener. Backspace and enter images from the
 * layout forward to their own listeners, with enter carrying the shared IME option value. All
 * construction happens in init, which every constructor calls after storing the context and
 * inflater. Listeners are read at tap time, so they can be set any time after construction as long
 * as it is before the first tap.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.alnora.vwords.R;

import java.util.ArrayList;

public class PreKeyboardView extends LinearLayout
{
    /**
     * Static, so every keyboard instance shares it; it starts at KeyboardView.KEYBOARD_DONE and is
     * the value enter taps hand to the enter listener.
     */
    private static int KEYBOARD_CURRENT_IME = KeyboardView.KEYBOARD_DONE;

    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Each array yields one key per character, in order; the letters are stored lowercase and
     * shown uppercase.
     */
    char[] qwerty = {'q','w','e','r','t','y','u','i','o','p'};
    char[] asdf = {'a','s','d','f','g','h','j','k','l'};
    char[] zxcv = {'z','x','c','v','b','n','m'};
    /**
     * Not a space key: its five letters become five separate keys labelled S, P, A, C and E, each
     * sending its own letter.
     */
    char[] space = {'s','p','a','c','e'};

    OnKeyPressedListener mPressedListener;
    OnBackSpacePressedListener mBackSpacePressedListener;
    OnEnterPressedListener mEnterPressedListener;

    ImageView mEnter;

    public interface OnKeyPressedListener
    {
        void onKeyPressed(String letter);
    }

    /**
     * Collects the keys built for the qwerty, asdf and zxcv rows, 26 in total; the keys in the
     * space row are not added.
     */
    ArrayList<BorderedTextView> mArrayListAllKeys = new ArrayList<BorderedTextView>();

    public void setOnKeyPressedListener (OnKeyPressedListener pressedListener)
    {
        this.mPressedListener = pressedListener;
    }

    public interface OnBackSpacePressedListener
    {
        void onBackSpacePressed();
    }

    public void setOnBackSpacePressedListener (OnBackSpacePressedListener pressedListener)
    {
        this.mBackSpacePressedListener = pressedListener;
    }

    public interface OnEnterPressedListener
    {
        void onEnterPressed(int imeOption);
    }

    public void setOnEnterPressedListener (OnEnterPressedListener pressedListener)
    {
        this.mEnterPressedListener = pressedListener;
    }

    /**
     * Pixel sizes for 1, 2, 4, 8, 16, 24 and 36 dp, filled in by init from the display density
     * before any key is built.
     */
    int px_1;
    int px_2;
    int px_4;
    int px_8;
    int px_16;
    int px_24;
    int px_36;

    public PreKeyboardView(Context context)
    {
        super(context);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // init reads both mContext and mLayoutInflater, so it has to run after both are assigned.
        init();
    }

    public PreKeyboardView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        init();
    }

    public PreKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        init();
    }

    private void init()
    {
        // Attaches common_keyboard_layout as children of this view; the row containers and images
        // below are looked up in the returned root, so the layout must define all of those ids.
        View v = mLayoutInflater.inflate(R.layout.common_keyboard_layout, this, true);
        Resources r = mContext.getResources();
        // applyDimension multiplies the dp value by the screen density and the cast truncates the
        // result: at density 2.625, 1 dp gives 2.625, stored as 2, and 36 dp gives 94.5, stored as
        // 94.
        px_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        px_2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        px_4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());
        px_8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        px_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        px_24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());
        px_36 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, r.getDisplayMetrics());

        LinearLayout linearQwerty = v.findViewById(R.id.keyboard_linear_qwerty);
        LinearLayout linearAsdf = v.findViewById(R.id.keyboard_linear_asdf);
        LinearLayout linearZxcv = v.findViewById(R.id.keyboard_linear_zxcv);
        LinearLayout linearSpace = v.findViewById(R.id.keyboard_linear_space);
        LinearLayout linearButtons = v.findViewById(R.id.keyboard_linear_buttons);

        // The layout's close image acts as backspace.
        ImageView backspace = v.findViewById(R.id.keyboard_imageview_close);
        backspace.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        ImageView enter = v.findViewById(R.id.keyboard_imageview_enter);
        enter.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Enter passes the current value of the shared static IME option, not a value fixed
               // when the keyboard was built.
               mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

        // The qwerty, asdf and zxcv loops build keys the same way and differ only in id base,
        // target row and separators.
        for(int i = 0; i< qwerty.length; i++)
        {
            Space s2 = new Space(mContext);    // h-space
            LinearLayout.LayoutParams lpTable5 = new LinearLayout.LayoutParams(px_1, LayoutParams.MATCH_PARENT);
            s2.setLayoutParams(lpTable5);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            // Ids run from 80 to 89 here, 100 to 108 for asdf, 120 to 126 for zxcv and 140 to 144
            // for the space row, so no two keys share an id.
            textViewChar.setId(i + 80);
            // The tag keeps the lowercase char, while the label set below is uppercase.
            textViewChar.setTag(qwerty[i]);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext,R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            // Each key is a fixed 36 dp square, so row width grows with the key count; the ten
            // qwerty keys need 360 dp before any separators.
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext,R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(qwerty[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);
            textViewChar.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The key sends its displayed text, not its tag, so pressing the q key sends
                    // "Q"; trim leaves a one-letter label unchanged.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });
            // No separator spaces are added in this row, so the ten keys sit edge to edge.
            linearQwerty.addView(textViewChar);
            mArrayListAllKeys.add(textViewChar);
        }

        for(int i = 0; i< asdf.length; i++)
        {
            Space s2 = new Space(mContext);    // h-space
            LinearLayout.LayoutParams lpTable5 = new LinearLayout.LayoutParams(px_1, LayoutParams.MATCH_PARENT);
            s2.setLayoutParams(lpTable5);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(i + 100);
            textViewChar.setTag(asdf[i]);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext,R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext,R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(asdf[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);
            textViewChar.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });
            linearAsdf.addView(textViewChar);
            mArrayListAllKeys.add(textViewChar);

            // A 1 dp gap goes only between keys, so nine asdf keys get eight gaps and there is
            // none after the last key.
            if(i != asdf.length -1)
            {
            linearAsdf.addView(s2);
            }
        }

        // A weighted spacer sits on each side of the zxcv row, each starting at 16 dp; their equal
        // 1f weights split any leftover room in the row between them, keeping the keys centred.
        Space s2 = new Space(mContext);    // h-space
        LinearLayout.LayoutParams lpTable5 = new LinearLayout.LayoutParams(px_16, LayoutParams.MATCH_PARENT,1f);
        s2.setLayoutParams(lpTable5);
        linearZxcv.addView(s2);

        for(int i = 0; i< zxcv.length; i++)
        {
            Space s3 = new Space(mContext);    // h-space
            LinearLayout.LayoutParams lpTable5_2 = new LinearLayout.LayoutParams(px_1, LayoutParams.MATCH_PARENT);
            s3.setLayoutParams(lpTable5_2);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(i + 120);
            textViewChar.setTag(zxcv[i]);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext,R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext,R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(zxcv[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);
            textViewChar.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });

            linearZxcv.addView(textViewChar);
            mArrayListAllKeys.add(textViewChar);

            // Unlike the asdf row, a 1 dp gap follows every key here, the last one included, so
            // seven keys add seven gaps.
            linearZxcv.addView(s3);
        }

        Space s21 = new Space(mContext);    // h-space
        LinearLayout.LayoutParams lpTable51 = new LinearLayout.LayoutParams(px_16, LayoutParams.MATCH_PARENT,1f);
        s21.setLayoutParams(lpTable51);
        linearZxcv.addView(s21);

        // A second backspace image built in code, sized like a key and calling the same backspace
        // listener as the layout's image.
        ImageView backspace_2 = new ImageView(mContext);
        backspace_2.setImageDrawable(ActivityCompat.getDrawable(mContext,R.drawable.ic_backspace));
        backspace_2.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
        backspace_2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
             mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        // The space row is framed by the same pair of weighted 16 dp spacers as the zxcv row.
        Space s31 = new Space(mContext);    // h-space
        LinearLayout.LayoutParams lpTable51_1 = new LinearLayout.LayoutParams(px_16, LayoutParams.MATCH_PARENT,1f);
        s31.setLayoutParams(lpTable51_1);
        linearSpace.addView(s31);

        for(int i = 0; i< space.length; i++)
        {
            Space s5 = new Space(mContext);    // h-space
            LinearLayout.LayoutParams lpTable52 = new LinearLayout.LayoutParams(px_1, LayoutParams.MATCH_PARENT);
            s5.setLayoutParams(lpTable52);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(i + 140);
            textViewChar.setTag(space[i]);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext,R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext,R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(space[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);
            textViewChar.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Each key in this row sends its single letter, so tapping the P key sends
                    // "P", not a space.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });
            linearSpace.addView(textViewChar);
            // A 1 dp gap follows each of the five keys.
            linearSpace.addView(s5);
        }

        Space s32 = new Space(mContext);    // h-space
        LinearLayout.LayoutParams lpTable51_2 = new LinearLayout.LayoutParams(px_16, LayoutParams.MATCH_PARENT,1f);
        s32.setLayoutParams(lpTable51_2);
        linearSpace.addView(s32);

        // The keyboard image held in mEnter sends the same IME value as the layout's enter image.
        mEnter = new ImageView(mContext);
        mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext,R.drawable.ic_keyboard));
        mEnter.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
        mEnter.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

    }
}
