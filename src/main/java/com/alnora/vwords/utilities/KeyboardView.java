/*
 * Builds an on-screen letter keyboard in code on top of the rows in common_keyboard_layout, and
 * reports taps through three listener interfaces. init fills three letter rows from the qwerty,
 * asdf and zxcv arrays and adds a five-tile space bar. It keeps the 26 letter keys in
 * mArrayListAllKeys in build order. The disable, drop and clear methods find keys by their
 * lower-case tag and record turned-off keys as positions in mArrayListDisabledKeys;
 * setKeyboardEnabled(true) rereads that list so those keys stay off. The enter key reports a
 * static IME option chosen with keyboadIMEOption, and every instance shares that option.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.alnora.vwords.R;

import java.util.ArrayList;

public class KeyboardView extends LinearLayout {

    /**
     * Each constructor assigns this field and mContext before init runs, because init inflates the
     * layout with the inflater and reads resources through the context.
     */
    LayoutInflater mLayoutInflater;
    /**
     * The listener fields have no default value. Each click handler calls its listener directly,
     * so the matching setter must be called before the user can tap that key.
     */
    OnKeyPressedListener mPressedListener;
    OnBackSpacePressedListener mBackSpacePressedListener;
    OnEnterPressedListener mEnterPressedListener;

    /**
     * These values are passed to keyboadIMEOption and handed back through
     * OnEnterPressedListener.onEnterPressed.
     */
    public static final int KEYBOARD_ENTER = 0;
    public static final int KEYBOARD_NEXT = 1;
    public static final int KEYBOARD_DONE = 2;
    /**
     * This field is static, so every KeyboardView in the process shares one value: a
     * keyboadIMEOption call on any instance changes what every enter key reports.
     */
    private static int KEYBOARD_CURRENT_IME = KEYBOARD_DONE;

    /**
     * The letter rows are in screen order. Each character becomes both a key's tag (lower case)
     * and its shown label (upper case).
     */
    char[] qwerty = {'q','w','e','r','t','y','u','i','o','p'};
    /**
     * Pixel sizes for 1, 2, 4, 8, 16, 24 and 36 dp, computed once in init from the display
     * density.
     */
    int px_1, px_2, px_4, px_8, px_16, px_24, px_36;

    Context mContext;
    ImageView mEnter;

    char[] asdf = {'a','s','d','f','g','h','j','k','l'};
    char[] zxcv = {'z','x','c','v','b','n','m'};
    /**
     * The space bar spells these letters across its five tiles, but each tile sends a space, not
     * its letter.
     */
    char[] space = {'s','p','a','c','e'};
    /**
     * Letter keys in build order: positions 0-9 hold q to p, 10-18 hold a to l, and 19-25 hold z
     * to m. The disabled-key bookkeeping refers to keys by these positions.
     */
    ArrayList<BorderedTextView> mArrayListAllKeys = new ArrayList<>();
    /**
     * Positions in mArrayListAllKeys of keys that must stay off when the keyboard is enabled
     * again. The methods that add entries do not check for an existing one, so a position can
     * appear more than once.
     */
    private ArrayList<Integer> mArrayListDisabledKeys = new ArrayList<>();

    public KeyboardView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        init();
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        init();
    }

    /**
     * The callback receives the upper-case label of a letter key, for example "Q", or a single
     * space from the space bar.
     */
    public interface OnKeyPressedListener{
        public void onKeyPressed(String key);
    }

    public interface OnBackSpacePressedListener{
        void onBackSpacePressed();
    }

    public void setOnKeyPressedListener(OnKeyPressedListener listener){
        mPressedListener = listener;
    }

    public void setOnBackSpacePressedListener(OnBackSpacePressedListener listener){
        mBackSpacePressedListener = listener;
    }

    public void setOnEnterPressedListener(OnEnterPressedListener listener){
        mEnterPressedListener = listener;
    }

    public interface OnEnterPressedListener{
        /**
         * imeOption is the value of KEYBOARD_CURRENT_IME at the moment of the tap.
         */
        void onEnterPressed(int imeOption);
    }
    /**
     * Creates every letter and space-bar key in code and adds it to the rows from the layout. It
     * must run only once per instance, because a second run would append another set of keys to
     * the rows and to mArrayListAllKeys.
     */
    private void init(){

        // With attachToRoot set to true, inflate adds the layout under this view and returns this
        // view itself, so v.findViewById searches the newly added children.
        View v = mLayoutInflater.inflate(R.layout.common_keyboard_layout, this, true);

        Resources r = mContext.getResources();
        // applyDimension multiplies by the screen density and the int cast drops the fraction. At
        // density 2.75, 1 dp gives 2.75 and becomes 2 px, while 36 dp gives exactly 99 px.
        px_1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        px_2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        px_4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());
        px_8 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        px_16 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        px_24 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());
        px_36 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, r.getDisplayMetrics());

        LinearLayout keyboard_qwerty = v.findViewById(R.id.keyboard_linear_qwerty);
        LinearLayout keyboard_asdf = v.findViewById(R.id.keyboard_linear_asdf);

        LinearLayout keyboard_zxcv = v.findViewById(R.id.keyboard_linear_zxcv);
        LinearLayout keyboard_space = v.findViewById(R.id.keyboard_linear_space);

        LinearLayout keyboard_buttons = v.findViewById(R.id.keyboard_linear_buttons);
        // Backspace and enter are image views taken from the layout; only the letter keys and
        // space-bar tiles are created in code.
        ImageView backspace = v.findViewById(R.id.keyboard_imageview_close);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });
        ImageView enter = v.findViewById(R.id.keyboard_imageview_enter);
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

        // Top row: one 36 dp key per letter of qwerty, each added right after the one before.
        for (int i = 0; i < qwerty.length; i++){

            Space space = new Space(mContext);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(px_1, LinearLayout.LayoutParams.MATCH_PARENT);
            space.setLayoutParams(spaceParams);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            // Each row's ids start at a different base, so ids never overlap across rows: 80-89,
            // 100-108, 120-126 and 140-144.
            textViewChar.setId(i + 80);
            // setGameKeyboardEnabled, setChosenChars and putADrop find this key by comparing this
            // lower-case char tag, ignoring case.
            textViewChar.setTag(qwerty[i]);

            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);

            textViewChar.setStroke(px_1, R.color.colorBlack, android.graphics.Paint.Join.ROUND, 2.0f);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The label is upper case and the click handler sends the label, so listeners get "Q"
            // rather than "q".
            textViewChar.setText(String.valueOf(qwerty[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view disabled with setEnabled(false) does not fire click listeners, so
                    // this runs only for keys that the disable methods have not turned off.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });

            keyboard_qwerty.addView(textViewChar);
            // Keys are appended in row order, so this key's list position is i in this row, 10 + i
            // in the second row and 19 + i in the third.
            mArrayListAllKeys.add(textViewChar);
        }

        for (int i = 0; i < asdf.length; i++){

            Space space = new Space(mContext);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(px_1, LinearLayout.LayoutParams.MATCH_PARENT);
            space.setLayoutParams(spaceParams);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(i + 100);
            textViewChar.setTag(asdf[i]);

            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);

            textViewChar.setStroke(px_1, R.color.colorBlack, android.graphics.Paint.Join.ROUND, 2.0f);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(asdf[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });

            keyboard_asdf.addView(textViewChar);
            mArrayListAllKeys.add(textViewChar);

            // The 1 dp gap goes only between neighbouring keys, so the nine keys of this row get
            // eight gaps.
            if (i != asdf.length - 1)
                keyboard_asdf.addView(space);
        }



        // This local variable named space hides the char[] field of the same name, which is why
        // the space-bar loop below has to write this.space.
        Space space = new Space(mContext);
        // This spacer and the one after the keys both have weight 1, so they share the row's
        // leftover width equally and the keys sit centred between them.
        LinearLayout.LayoutParams keySpace = new LinearLayout.LayoutParams(px_16, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        space.setLayoutParams(keySpace);
        keyboard_zxcv.addView(space);

        // Third row: weighted spacer, then each key followed by a gap, then a second weighted
        // spacer.
        for (int i = 0; i < zxcv.length; i++){

            Space space1 = new Space(mContext);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(px_1, LinearLayout.LayoutParams.MATCH_PARENT);
            space1.setLayoutParams(spaceParams);

            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(i + 120);
            textViewChar.setTag(zxcv[i]);

            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);

            textViewChar.setStroke(px_1, R.color.colorBlack, android.graphics.Paint.Join.ROUND, 2.0f);
            textViewChar.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            textViewChar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(String.valueOf(zxcv[i]).toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().trim());
                }
            });

            keyboard_zxcv.addView(textViewChar);
            mArrayListAllKeys.add(textViewChar);

            // Unlike the second row, this row puts a 1 dp gap after every key, including the last
            // one.
            keyboard_zxcv.addView(space1);
        }

        Space space2 = new Space(mContext);
        LinearLayout.LayoutParams keySpace2 = new LinearLayout.LayoutParams(px_16, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        space2.setLayoutParams(keySpace2);
        keyboard_zxcv.addView(space2);

        ImageView imageViewBackSpace = new ImageView(mContext);
        imageViewBackSpace.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_backspace));
        imageViewBackSpace.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
        imageViewBackSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        // The space bar is centred the same way, between two weighted spacers.
        Space space3 = new Space(mContext);
        LinearLayout.LayoutParams keySpace3 = new LinearLayout.LayoutParams(px_16, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        space3.setLayoutParams(keySpace3);
        keyboard_space.addView(space3);

        for (int i = 0; i < this.space.length; i++){

            Space space4 = new Space(mContext);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(px_1, LinearLayout.LayoutParams.MATCH_PARENT);
            space4.setLayoutParams(spaceParams);

            // Space-bar tiles are not added to mArrayListAllKeys, so the enable, disable and drop
            // methods never change them. Their tags s, p, a, c and e therefore never match a
            // dropped letter.
            final BorderedTextView textViewSpace = new BorderedTextView(mContext);
            textViewSpace.setId(i + 140);
            textViewSpace.setTag(this.space[i]);

            textViewSpace.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewSpace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewSpace.setTypeface(textViewSpace.getTypeface(), Typeface.BOLD);
            textViewSpace.setPadding(px_2, px_2, px_2, px_2);

            textViewSpace.setStroke(px_1, R.color.colorBlack, android.graphics.Paint.Join.ROUND, 2.0f);
            textViewSpace.setLayoutParams(new LinearLayout.LayoutParams(px_36, px_36));
            textViewSpace.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            textViewSpace.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewSpace.setText(String.valueOf(this.space[i]).toUpperCase());
            textViewSpace.setFontName(mContext, R.string.riffic_bold);

            textViewSpace.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tile of the bar is the space key, so each one sends a space character.
                    mPressedListener.onKeyPressed(" ");
                }
            });

            keyboard_space.addView(textViewSpace);
            keyboard_space.addView(space4);

        }

        Space space5 = new Space(mContext);
        LinearLayout.LayoutParams keySpace5 = new LinearLayout.LayoutParams(px_16, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        space5.setLayoutParams(keySpace5);
        keyboard_space.addView(space5);

        // The enter key shown in the layout, so keyboadIMEOption changes the icon the user sees.
        mEnter = enter;
        // The enter key starts with the ic_keyboard icon; keyboadIMEOption swaps it later.
        mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard));
        mEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // KEYBOARD_CURRENT_IME is read at tap time, so a keyboadIMEOption call made after
                // init changes the value sent.
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

    }

    /**
     * Enabling turns each letter key back on unless its position is in mArrayListDisabledKeys.
     * Disabling turns off all 26 keys without touching that list, so the same keys stay off when
     * the keyboard is enabled again.
     */
    public void setKeyboardEnabled(boolean isEnabled){
        if (isEnabled){
            for (int i = 0; i < mArrayListAllKeys.size(); i++){
                mArrayListAllKeys.get(i).setEnabled(true);
                // Example: with the list [10], key 10 (a) ends disabled through the break, while
                // key 0 (q) is enabled again. An empty list skips this loop and leaves every key
                // enabled by the line above.
                for (int j = 0; j < mArrayListDisabledKeys.size(); j++){
                    if (i == mArrayListDisabledKeys.get(j)){
                        mArrayListAllKeys.get(i).setEnabled(false);
                        break;
                    }else {
                        mArrayListAllKeys.get(i).setEnabled(true);
                    }
                }
            }
        }
        else {
            for (int i = 0; i < mArrayListAllKeys.size(); i++){
                mArrayListAllKeys.get(i).setEnabled(false);
            }
        }
    }

    /**
     * Empties the disabled list first, then enables every letter key and restores its normal
     * background and white text.
     */
    public void clearDisabledKeys(){

        mArrayListDisabledKeys.clear();
        for (int i = 0; i < mArrayListAllKeys.size(); i++){
            mArrayListAllKeys.get(i).setEnabled(true);
            mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
        }
    }

    /**
     * Ends in the same state as clearDisabledKeys, but restores the normal look only on keys whose
     * position was in the list. Every stored position is below mArrayListAllKeys.size(), so the
     * list is empty once the loops finish.
     */
    public void clearSelectedDisabledKeys(){

        // Logs how many entries the list holds before it is emptied.
        Log.e("DisabledKeys", "===>" + mArrayListDisabledKeys.size());
        for (int i = 0; i < mArrayListAllKeys.size(); i++){
            mArrayListAllKeys.get(i).setEnabled(true);
            for (int j = 0; j < mArrayListDisabledKeys.size(); j++){
                if (mArrayListDisabledKeys.get(j) == i){
                    // j is an int, so this is remove(int) and removes by position, not by value.
                    // Stepping j back keeps a second copy of the index, now at j, from being skipped.
                    mArrayListDisabledKeys.remove(j--);
                    mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
                    mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
                }
            }
        }
    }

    /**
     * When isEnabled is true, every key whose tag matches a letter in droppedChars is disabled,
     * recorded in the list and given the drop background with yellow text. When false, those keys
     * are enabled and restyled, but their positions stay in mArrayListDisabledKeys, so a later
     * setKeyboardEnabled(true) turns them off again.
     */
    public void setGameKeyboardEnabled(boolean isEnabled, char[] droppedChars){

        if (isEnabled){
            for (int i = 0; i < mArrayListAllKeys.size(); i++){
                for (int j = 0; j < droppedChars.length; j++){
                    // Each matching letter adds the position again: droppedChars {'a','A'} stores
                    // 10 twice. The clear methods remove every copy.
                    if (mArrayListAllKeys.get(i).getTag().toString().equalsIgnoreCase(String.valueOf(droppedChars[j]))){
                        mArrayListAllKeys.get(i).setEnabled(false);
                        mArrayListDisabledKeys.add(i);
                        mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_drop));
                        mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorTextDropYellow));

                    }
                }
            }
        }
        else {
            for (int i = 0; i < mArrayListAllKeys.size(); i++){
                for (int j = 0; j < droppedChars.length; j++){
                    if (mArrayListAllKeys.get(i).getTag().toString().equalsIgnoreCase(String.valueOf(droppedChars[j]))){
                        mArrayListAllKeys.get(i).setEnabled(true);
                        mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
                        mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
                    }
                }
            }

        }
    }

    /**
     * Marks keys the same way as setGameKeyboardEnabled(true, ...) but uses the preselected text
     * colour. An empty list changes nothing.
     */
    public void setChosenChars(ArrayList<Character> preselectedChars){
        for (int i = 0; i < mArrayListAllKeys.size(); i++){
            for (int j = 0; j < preselectedChars.size(); j++){
                if (mArrayListAllKeys.get(i).getTag().toString().equalsIgnoreCase(String.valueOf(preselectedChars.get(j)))){
                    mArrayListAllKeys.get(i).setEnabled(false);
                    mArrayListDisabledKeys.add(i);
                    mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_drop));
                    mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorTextPreselectedKey));
                }
            }
        }
    }

    /**
     * Marks the key whose tag equals droppedChar ignoring case, so "A" and "a" both hit position
     * 10. A longer string or null matches no key, because equalsIgnoreCase returns false for both.
     */
    public void putADrop(String droppedChar){
        for (int i = 0; i < mArrayListAllKeys.size(); i++){
            if (mArrayListAllKeys.get(i).getTag().toString().equalsIgnoreCase(droppedChar)){
                mArrayListAllKeys.get(i).setEnabled(false);
                mArrayListDisabledKeys.add(i);
                mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_drop));
                mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorTextPreselectedKey));
            }
        }
    }

    /**
     * Removes every recorded position and, unlike clearSelectedDisabledKeys, restores the normal
     * look on all letter keys, not only the listed ones.
     */
    public void clearADrop(){
        for (int i = 0; i < mArrayListAllKeys.size(); i++){
            mArrayListAllKeys.get(i).setEnabled(true);
            for (int j = 0; j < mArrayListDisabledKeys.size(); j++){
                if (mArrayListDisabledKeys.get(j) == i){
                    mArrayListDisabledKeys.remove(j--);
                }
            }
            mArrayListAllKeys.get(i).setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_text_bg));
            mArrayListAllKeys.get(i).setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
        }
    }

    /**
     * Swaps the icon on mEnter to match imeOption and keeps the option for the enter listener.
     * Values other than the three constants are taken as KEYBOARD_ENTER.
     */
    public void keyboadIMEOption(int imeOption){

        // The chosen option goes into a static field, so it applies to the enter key of every
        // KeyboardView, while only this instance's icon changes.
        switch (imeOption){
            case KEYBOARD_ENTER:
                mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard));
                KEYBOARD_CURRENT_IME = KEYBOARD_ENTER;
                break;
            case KEYBOARD_NEXT:
                mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard_tab));
                KEYBOARD_CURRENT_IME = KEYBOARD_NEXT;
                break;
            case KEYBOARD_DONE:
                mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_check_circle));
                KEYBOARD_CURRENT_IME = KEYBOARD_DONE;
                break;

            default:
                mEnter.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_keyboard));
                KEYBOARD_CURRENT_IME = KEYBOARD_ENTER;
                break;
        }
    }
}
