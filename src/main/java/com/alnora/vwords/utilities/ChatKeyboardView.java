/*
 * Builds an in-app chat keyboard with four mutually exclusive panels: letters, numbers, specials
 * and an emoji picker. Each switch button shows exactly one panel and hides the other three. The
 * constructors inflate the layout, and init wires the fixed buttons and fills the letter, number
 * and special rows from StaticKeys. Typed text, emoji, backspace and Enter are not applied here;
 * each is forwarded to one of four listener interfaces that the host sets through the setters. The
 * shift state in intClickShift decides whether the letter rows are rebuilt in lower or upper case.
 */
package com.alnora.vwords.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.coldfin.emojilibs.EmoticonGIFKeyboardFragment;
import com.coldfin.emojilibs.MessengerEmoticonProvider;
import com.coldfin.emojilibs.emoticons.Emoticon;
import com.coldfin.emojilibs.emoticons.EmoticonSelectListener;
import com.alnora.vwords.R;

public class ChatKeyboardView extends LinearLayout {
    /**
     * Receives every character this view produces: letters, digits, specials, space, punctuation
     * labels and the unicode of a picked emoticon. Handlers call it without a null check, so it
     * must be set before any key is pressed.
     */
    OnKeyPressedListener mPressedListener;
    /**
     * Called by the backspace buttons of the letter, number and special panels on a short press;
     * it must be set before those buttons are tapped.
     */
    OnBackSpacePressedListener mBackSpacePressedListener;
    /**
     * Called with true on a long press of any of the four backspace buttons, including the emoji
     * panel's.
     */
    OnBackSpaceLongListener mBackSpaceLongListener;
    /**
     * Called by the Enter button of each of the three text panels with the current value of
     * KEYBOARD_CURRENT_IME.
     */
    OnEnterPressedListener mEnterPressedListener;
    /**
     * Static, so one value is shared by every instance; this class only reads it, and an int field
     * that is never set holds 0.
     */
    private static int KEYBOARD_CURRENT_IME;
    Context mContext;
    /**
     * Pixel sizes of fixed dp amounts, filled in init before any key is built; the key builders
     * read px_1, px_2, px_36 and px_46.
     */
    int px_1, px_2, px_4, px_8, px_16, px_24, px_36, px_46;
    /**
     * Shift state: 1 means the lower-case rows are showing and the next shift press switches to
     * upper; 0 means the reverse. It starts at 1 because init loads the lower-case rows first.
     */
    int intClickShift = 1;

    LayoutInflater mLayoutInflater;
    /**
     * Letter panel containers and fixed buttons, found by id in init; rows 1 to 3 are cleared and
     * refilled by the two letter loaders.
     */
    LinearLayout layoutAlphaKeyboard,
            layoutAlphaRow1,
            layoutAlphaRow2,
            layoutAlphaRow3,
            btnShiftAlpha,
            btnBackspaceAlpha,
            btnEmojiAlpha,
            btnEnterAlpha;
    TextView
            btnChangeNumbersAlpha,
            btnSpaceAlpha,
            btnDotAlpha;

    /**
     * Number panel views; its three rows are filled once by loadNumbersRowData.
     */
    LinearLayout layoutNumbersKeyboard,
            layoutNumbersRow1,
            layoutNumbersRow2,
            layoutNumbersRow3,
            btnBackspaceNumbers,
            btnEnterNumbers;
    TextView
            btnChangeSpecialsNumbers,
            btnChangeAlphaNumbers,
            btnCommaNumbers,
            btnSpaceNumbers,
            btnDotNumbers;

    /**
     * Special-character panel views; its three rows are filled once by loadSpecialsRowData.
     */
    LinearLayout layoutSpecialsKeyboard,
            layoutSpecialsRow1,
            layoutSpecialsRow2,
            layoutSpecialsRow3,
            btnBackspaceSpecials,
            btnEnterSpecials;
    TextView
            btnChangeNumbersSpecials,
            btnChangeAlphaSpecials,
            btnLessSpecials,
            btnSpaceSpecials,
            btnGreaterSpecials;

    /**
     * Emoji panel root and its backspace button; the picker itself is placed inside
     * layoutEmojiContainer.
     */
    LinearLayout layoutEmojiKeyboard,
            btnBackspaceEmojiKeyboard;
    TextView btnChangeAlphaEmojiKeyboard;
    FrameLayout layoutEmojiContainer;

    /**
     * Picker fragment created in init and placed into the emoji container; the emoji backspace
     * button dispatches its key event through this fragment's activity.
     */
    private EmoticonGIFKeyboardFragment mEmoticonGIFKeyboardFragment;

    /**
     * The inflater must be assigned before init runs, since init uses it to inflate the whole
     * keyboard.
     */
    public ChatKeyboardView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Used when the view is declared in XML; the attributes go only to LinearLayout, and init does
     * the rest.
     */
    public ChatKeyboardView(Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        init();
    }

    /**
     * Same setup as the other constructors, with a default style attribute passed through to
     * LinearLayout.
     */
    public ChatKeyboardView(Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        init();
    }

    /**
     * Replaces any earlier listener; only the last one set is called.
     */
    public void setOnKeyPressedListener(OnKeyPressedListener listener) {
        this.mPressedListener = listener;
    }

    public void setOnBackSpacePressedListener(OnBackSpacePressedListener listener) {
        this.mBackSpacePressedListener = listener;
    }

    public void setOnBackSpaceLongListener(OnBackSpaceLongListener listener) {
        this.mBackSpaceLongListener = listener;
    }

    public void setOnEnterPressedListener(OnEnterPressedListener enterPressedListener) {
        this.mEnterPressedListener = enterPressedListener;
    }

    /**
     * Inflates the layout, converts the dp sizes, finds every fixed view, builds the key rows,
     * attaches all click handlers and mounts the emoji fragment. It must run only after
     * mLayoutInflater and mContext are set.
     */
    private void init() {
        // Passing this as parent with attach set to true inflates the layout directly into this
        // LinearLayout, so the view returned is this view itself.
        View view = mLayoutInflater.inflate(R.layout.common_chat_keyboard_layout, this, true);
        Resources r = mContext.getResources();
        // The cast truncates toward zero: at density 1.5, 1 dp is 1.5 px and becomes 1, and 2 dp
        // is 3.0 px and stays 3.
        px_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        px_2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        px_4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());
        px_8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        px_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        px_24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());
        // px_36 is computed from 36 dp. At density 3.0 that is 108 px.
        px_36 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, r.getDisplayMetrics());
        px_46 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, r.getDisplayMetrics());

        // Every id below must exist in common_chat_keyboard_layout; a missing id leaves its field
        // null, and the matching setOnClickListener call later in init then fails.
        layoutAlphaKeyboard = view.findViewById(R.id.layoutAlphaKeyboard);
        layoutAlphaRow1 = view.findViewById(R.id.keyboard_linear_alpha_row1);
        layoutAlphaRow2 = view.findViewById(R.id.keyboard_linear_alpha_row2);
        layoutAlphaRow3 = view.findViewById(R.id.keyboard_linear_alpha_row3);
        btnShiftAlpha = view.findViewById(R.id.btnShiftKeyboard);
        btnBackspaceAlpha = view.findViewById(R.id.btnBackspaceKeyboard);
        btnChangeNumbersAlpha = view.findViewById(R.id.btnChangeNumbersKeyboard);
        btnEmojiAlpha = view.findViewById(R.id.btnEmojiKeyboard);
        btnSpaceAlpha = view.findViewById(R.id.btnSpaceKeyboard);
        btnDotAlpha = view.findViewById(R.id.btnDotKeyboard);
        btnEnterAlpha = view.findViewById(R.id.btnEnterKeyboard);

        layoutNumbersKeyboard = view.findViewById(R.id.layoutNumbersKeyboard);
        layoutNumbersRow1 = view.findViewById(R.id.keyboard_linear_numbers_row1);
        layoutNumbersRow2 = view.findViewById(R.id.keyboard_linear_numbers_row2);
        layoutNumbersRow3 = view.findViewById(R.id.keyboard_linear_numbers_row3);
        btnChangeSpecialsNumbers = view.findViewById(R.id.btnChangeSpecialsNumbersKeyboard);
        btnBackspaceNumbers = view.findViewById(R.id.btnBackspaceNumbersKeyboard);
        btnChangeAlphaNumbers = view.findViewById(R.id.btnChangeAlphaNumbersKeyboard);
        btnCommaNumbers = view.findViewById(R.id.btnCommaNumbersKeyboard);
        btnSpaceNumbers = view.findViewById(R.id.btnSpaceNumbersKeyboard);
        btnDotNumbers = view.findViewById(R.id.btnDotNumbersKeyboard);
        btnEnterNumbers = view.findViewById(R.id.btnEnterNumbersKeyboard);

        layoutSpecialsKeyboard = view.findViewById(R.id.layoutSpecialKeyboard);
        layoutSpecialsRow1 = view.findViewById(R.id.keyboard_linear_specials_row1);
        layoutSpecialsRow2 = view.findViewById(R.id.keyboard_linear_specials_row2);
        layoutSpecialsRow3 = view.findViewById(R.id.keyboard_linear_specials_row3);
        btnChangeNumbersSpecials = view.findViewById(R.id.btnChangeNumbersSpecialsKeyboard);
        btnBackspaceSpecials = view.findViewById(R.id.btnBackspaceSpecialsKeyboard);
        btnChangeAlphaSpecials = view.findViewById(R.id.btnChangeAlphaSpecialsKeyboard);
        btnLessSpecials = view.findViewById(R.id.btnLessThenSpecialsKeyboard);
        btnSpaceSpecials = view.findViewById(R.id.btnSpaceSpecialsKeyboard);
        btnGreaterSpecials = view.findViewById(R.id.btnGreaterThenSpecialsKeyboard);
        btnEnterSpecials = view.findViewById(R.id.btnEnterSpecialsKeyboard);

        layoutEmojiKeyboard = view.findViewById(R.id.layoutEmojiKeyboard);
        layoutEmojiContainer = view.findViewById(R.id.keyboard_linear_emoji_container);
        btnChangeAlphaEmojiKeyboard = view.findViewById(R.id.btnChangeAlphaEmojiKeyboard);
        btnBackspaceEmojiKeyboard = view.findViewById(R.id.btnBackspaceEmojiKeyboard);

        // Builds the lower-case rows before the shift handler exists, matching the starting value
        // 1 of intClickShift.
        loadAlphaLowerData();

        // Each press rebuilds all three letter rows in the other case and flips intClickShift
        // between 1 and 0.
        btnShiftAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value other than 0 or 1 matches neither branch, so the press would change
                // nothing.
                if (intClickShift == 0) {
                    loadAlphaLowerData();
                    intClickShift = 1;
                } else if (intClickShift == 1) {
                    loadAlphaUpperData();
                    intClickShift = 0;
                }
            }
        });

        btnBackspaceAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                WebUtils.base64Encode(PrefUtils.getPrefString(mContext, "prf_no_word"));

                // A short press only notifies the listener; deleting text is up to the host.
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        // Returning true consumes the long press, so Android does not also deliver a click once
        // the finger is lifted.
        btnBackspaceAlpha.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mBackSpaceLongListener.onBackSpaceLongPressed(true);
                return true;
            }
        });

        // Each panel switch sets one layout to VISIBLE and the other three to GONE, so exactly one
        // panel takes up space at a time.
        btnChangeNumbersAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNumbersKeyboard.setVisibility(View.VISIBLE);
                layoutAlphaKeyboard.setVisibility(View.GONE);
                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        btnEmojiAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutNumbersKeyboard.setVisibility(View.GONE);
                layoutAlphaKeyboard.setVisibility(View.GONE);
                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.VISIBLE);
            }
        });

        // Space sends a literal single space instead of reading a label, because the label text
        // would be trimmed away or be a word.
        btnSpaceAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(" ");
            }
        });

        btnDotAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The character sent is the button's label with surrounding whitespace trimmed, so
                // the layout text decides what is typed.
                mPressedListener.onKeyPressed(btnDotAlpha.getText().toString().trim());
            }
        });

        btnEnterAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every Enter button passes the same shared static value, whichever panel is
                // showing.
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

        // Fills the number rows once; the number panel stays hidden until a switch button shows
        // it.
        loadNumbersRowData();

        // From the number panel the user can go back to letters or on to specials; both handlers
        // keep only one panel visible.
        btnChangeAlphaNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAlphaKeyboard.setVisibility(View.VISIBLE);
                layoutNumbersKeyboard.setVisibility(View.GONE);
                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        btnChangeSpecialsNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSpecialsKeyboard.setVisibility(View.VISIBLE);

                layoutAlphaKeyboard.setVisibility(View.GONE);
                layoutNumbersKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        // Same backspace contract as the letter panel: a short press notifies the pressed
        // listener, a long press the long listener.
        btnBackspaceNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        btnBackspaceNumbers.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mBackSpaceLongListener.onBackSpaceLongPressed(true);
                return true;
            }
        });

        // Comma, dot, less-than and greater-than keys each send their own trimmed label text.
        btnCommaNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(btnCommaNumbers.getText().toString().trim());
            }
        });

        btnSpaceNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(" ");
            }
        });

        btnDotNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(btnDotNumbers.getText().toString().trim());
            }
        });

        btnEnterNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

        // Fills the special-character rows once, in the same way as the number rows.
        loadSpecialsRowData();

        // Specials can switch to numbers or to letters, again hiding the other three panels.
        btnChangeNumbersSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNumbersKeyboard.setVisibility(View.VISIBLE);

                layoutAlphaKeyboard.setVisibility(View.GONE);
                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        btnChangeAlphaSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAlphaKeyboard.setVisibility(View.VISIBLE);

                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutNumbersKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        // The specials backspace behaves like the letter and number backspaces.
        btnBackspaceSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBackSpacePressedListener.onBackSpacePressed();
            }
        });

        btnBackspaceSpecials.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mBackSpaceLongListener.onBackSpaceLongPressed(true);
                return true;
            }
        });

        // The less-than label is trimmed before it is sent.
        btnLessSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(btnLessSpecials.getText().toString().trim());
            }
        });

        btnSpaceSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(" ");
            }
        });

        btnGreaterSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPressedListener.onKeyPressed(btnGreaterSpecials.getText().toString().trim());
            }
        });

        // Enter on the specials panel passes the same shared IME value as the other panels.
        btnEnterSpecials.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEnterPressedListener.onEnterPressed(KEYBOARD_CURRENT_IME);
            }
        });

        // The picker uses MessengerEmoticonProvider for its emoticons and reports each pick to the
        // listener built here.
        EmoticonGIFKeyboardFragment.EmoticonConfig config = new EmoticonGIFKeyboardFragment.EmoticonConfig()
                .setEmoticonProvider(MessengerEmoticonProvider.create())
                .setEmoticonSelectListener(new EmoticonSelectListener() {
                    @Override
                    public void emoticonSelected(Emoticon emoticon) {
                        // Logs the picked emoticon's unicode under the tag emoji before passing it
                        // on.
                        Log.d("emoji", "emoticonSelected: " + emoticon.getUnicode());
                        // A picked emoticon goes through the same key listener as typed
                        // characters, so the host inserts it like any other text.
                        mPressedListener.onKeyPressed(emoticon.getUnicode());
                    }

                    // The fragment's own backspace does nothing here; deletion on the emoji panel
                    // comes from btnBackspaceEmojiKeyboard.
                    @Override
                    public void onBackSpace() {
                    }
                });
        // initialize the Emoticons KeyboardFragment
        mEmoticonGIFKeyboardFragment = EmoticonGIFKeyboardFragment.getNewInstance(findViewById(R.id.keyboard_linear_emoji_container), config);
        // The context must be a FragmentActivity; any other context throws ClassCastException at
        // this cast.
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (fragmentManager != null) {
            // replace drops any fragment already in the container before adding the picker, and
            // commit schedules the change to run later rather than at once.
            fragmentManager.beginTransaction().replace(R.id.keyboard_linear_emoji_container, mEmoticonGIFKeyboardFragment).commit();
            // open is called straight after commit is scheduled, before the transaction has
            // actually run.
            mEmoticonGIFKeyboardFragment.open();
        }


        // The emoji panel's only switch leads back to the letter panel.
        btnChangeAlphaEmojiKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutAlphaKeyboard.setVisibility(View.VISIBLE);
                layoutNumbersKeyboard.setVisibility(View.GONE);
                layoutSpecialsKeyboard.setVisibility(View.GONE);
                layoutEmojiKeyboard.setVisibility(View.GONE);
            }
        });

        // Unlike the other three backspace buttons, a short press here does not call
        // mBackSpacePressedListener. It sends a synthetic delete key-down event to the fragment's
        // activity instead.
        btnBackspaceEmojiKeyboard.setOnClickListener(new OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                // The event has zero times, no repeat, no meta state, device 0 and scan code 0,
                // and is flagged as coming from a soft keyboard that keeps touch mode; only
                // ACTION_DOWN is sent.
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                mEmoticonGIFKeyboardFragment.getActivity().dispatchKeyEvent(event);
            }
        });

        // A long press here still goes to the shared long-press listener with true and consumes
        // the event.
        btnBackspaceEmojiKeyboard.setOnLongClickListener(new OnLongClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onLongClick(View v) {
                mBackSpaceLongListener.onBackSpaceLongPressed(true);
                return true;
            }
        });
    }


    /**
     * Load Alpha lower Layout keyboard data
     */
    private void loadAlphaLowerData() {
        // Clearing all three rows first lets each shift press rebuild the rows instead of adding a
        // second set of keys.
        layoutAlphaRow1.removeAllViews();
        layoutAlphaRow2.removeAllViews();
        layoutAlphaRow3.removeAllViews();

        // One key is built for each entry in StaticKeys.arrayGetAlphaKeyboard; a letter's row
        // comes from the row lists, not from its position in this list.
        for (int j = 0; j < StaticKeys.arrayGetAlphaKeyboard().size(); j++) {
            final Space spaceLayout = new Space(mContext);
            LinearLayout.LayoutParams layoutParamsSpace =
                    new LinearLayout.LayoutParams(px_1, ViewGroup.LayoutParams.MATCH_PARENT);
            spaceLayout.setLayoutParams(layoutParamsSpace);

            final String strChar = StaticKeys.arrayGetAlphaKeyboard().get(j);
            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            // Key ids are 100 plus the index, so the entry at index 5 gets id 105, in both the
            // lower- and upper-case builds.
            textViewChar.setId(j + 100);
            // The tag holds the key's string so that the row lookup below can read it back.
            textViewChar.setTag(strChar);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            // Gives the label a 1 dp black outline with round joins; px_1 supplies the width in
            // pixels.
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            LinearLayout.LayoutParams layoutParamsButton =
                    new LinearLayout.LayoutParams(px_36, px_46);
            textViewChar.setLayoutParams(layoutParamsButton);
            // Each key is a white, bold, 24 sp label centred on the ic_button_normal background
            // and drawn in the riffic_bold font.
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_button_normal));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(strChar);
            textViewChar.setFontName(mContext, R.string.riffic_bold);


            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the label lower-cased, so a lower-case key always types a lower-case
                    // character.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().toLowerCase());
                }
            });

            // The context must be an Activity, or this cast throws; the screen metrics are read
            // again for every key.
            WindowManager wm = ((Activity) getContext()).getWindowManager();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            // Width is the full display width in pixels, and each added key takes a tenth of it:
            // on a 1080 px wide screen every key is 108 px wide.
            int width = displaymetrics.widthPixels;

            String strTag = (String) textViewChar.getTag();
            // A key lands in the first row list that contains its tag. A key found in none of the
            // three lists is built but never added, so it never appears. The width / 10 params
            // replace the px_36 by px_46 params set above, so px_36 has no effect on added keys.
            if (StaticKeys.arrayQwerty().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow1.addView(textViewChar);
            } else if (StaticKeys.arrayAsdf().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow2.addView(textViewChar);
            } else if (StaticKeys.arrayZxcv().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow3.addView(textViewChar);
            }
        }
    }

    /**
     * Load Alpha upper Layout keyboard data
     */
    private void loadAlphaUpperData() {
        // Clears the rows first, as the lower-case loader does, so repeated shift presses never
        // stack keys.
        layoutAlphaRow1.removeAllViews();
        layoutAlphaRow2.removeAllViews();
        layoutAlphaRow3.removeAllViews();

        for (int j = 0; j < StaticKeys.arrayGetAlphaKeyboard().size(); j++) {

            final Space spaceLayout = new Space(mContext);
            LinearLayout.LayoutParams layoutParamsSpace =
                    new LinearLayout.LayoutParams(px_1, ViewGroup.LayoutParams.MATCH_PARENT);
            spaceLayout.setLayoutParams(layoutParamsSpace);

            // The label and tag are upper-cased here, so the upper-case id and click handler work
            // on the same upper-case string.
            final String strChar = StaticKeys.arrayGetAlphaKeyboard().get(j).toUpperCase();
            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            textViewChar.setId(j + 100);
            textViewChar.setTag(strChar);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            LinearLayout.LayoutParams layoutParamsButton =
                    new LinearLayout.LayoutParams(px_36, px_46);
            textViewChar.setLayoutParams(layoutParamsButton);
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_button_normal));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(strChar.toUpperCase());
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the label upper-cased, so a key in this build always types an
                    // upper-case character.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString().toUpperCase());
                }
            });

            WindowManager wm = ((Activity) getContext()).getWindowManager();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            // The tag is lower-cased before lookup, so the same row lists place keys in both
            // cases: a key tagged "Q" is looked up as "q".
            String strTag = textViewChar.getTag().toString().toLowerCase();
            if (StaticKeys.arrayQwerty().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow1.addView(textViewChar);
            } else if (StaticKeys.arrayAsdf().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow2.addView(textViewChar);
            } else if (StaticKeys.arrayZxcv().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutAlphaRow3.addView(textViewChar);
            }
        }
    }

    /**
     * Builds the digit and symbol keys for the three number rows. Unlike the letter loaders it
     * does not clear the rows first, so each further call would add a second set of keys; init
     * calls it once.
     */
    private void loadNumbersRowData() {

        // Key strings come from StaticKeys.arrayGetNumbersKeyboard; the row lists decide which of
        // the three rows each key joins.
        for (int j = 0; j < StaticKeys.arrayGetNumbersKeyboard().size(); j++) {
            final Space spaceLayout = new Space(mContext);
            LinearLayout.LayoutParams layoutParamsSpace =
                    new LinearLayout.LayoutParams(px_1, ViewGroup.LayoutParams.MATCH_PARENT);
            spaceLayout.setLayoutParams(layoutParamsSpace);

            final String strChar = StaticKeys.arrayGetNumbersKeyboard().get(j);
            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            // Number keys use ids of 150 plus the index, so the entry at index 2 gets id 152.
            textViewChar.setId(j + 150);
            textViewChar.setTag(strChar);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            LinearLayout.LayoutParams layoutParamsButton =
                    new LinearLayout.LayoutParams(px_36, px_46);
            textViewChar.setLayoutParams(layoutParamsButton);
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_button_normal));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(strChar);
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the label exactly as shown, with no case change or trimming.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString());
                }
            });

            WindowManager wm = ((Activity) getContext()).getWindowManager();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            String strTag = (String) textViewChar.getTag();
            // A key joins the first of the three number row lists that contains its tag and
            // otherwise is never added; each added key is a tenth of the screen wide and px_46
            // high.
            if (StaticKeys.arrayRow1Numbers().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutNumbersRow1.addView(textViewChar);
            } else if (StaticKeys.arrayRow2Numbers().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutNumbersRow2.addView(textViewChar);
            } else if (StaticKeys.arrayRow3Numbers().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutNumbersRow3.addView(textViewChar);
            }
        }
    }

    /**
     * Builds the special-character keys the same way as the number keys and, like it, does not
     * clear the rows, so init calls it once.
     */
    private void loadSpecialsRowData() {
        for (int j = 0; j < StaticKeys.arrayGetSpecialsKeyboard().size(); j++) {
            final Space spaceLayout = new Space(mContext);
            LinearLayout.LayoutParams layoutParamsSpace =
                    new LinearLayout.LayoutParams(px_1, ViewGroup.LayoutParams.MATCH_PARENT);
            spaceLayout.setLayoutParams(layoutParamsSpace);

            final String strChar = StaticKeys.arrayGetSpecialsKeyboard().get(j);
            final BorderedTextView textViewChar = new BorderedTextView(mContext);
            // Special keys also use ids of 150 plus the index, the same range as the number keys.
            textViewChar.setId(j + 150);
            textViewChar.setTag(strChar);
            textViewChar.setTextColor(ActivityCompat.getColor(mContext, R.color.colorWhite));
            textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textViewChar.setTypeface(textViewChar.getTypeface(), Typeface.BOLD);
            textViewChar.setPadding(px_2, px_2, px_2, px_2);
            textViewChar.setStroke(px_1, R.color.colorBlack, Paint.Join.ROUND, 2);
            LinearLayout.LayoutParams layoutParamsButton =
                    new LinearLayout.LayoutParams(px_36, px_46);
            textViewChar.setLayoutParams(layoutParamsButton);
            textViewChar.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_button_normal));
            textViewChar.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textViewChar.setText(strChar);
            textViewChar.setFontName(mContext, R.string.riffic_bold);

            textViewChar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the label unchanged, as the number keys do.
                    mPressedListener.onKeyPressed(textViewChar.getText().toString());
                }
            });

            WindowManager wm = ((Activity) getContext()).getWindowManager();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            // Row placement follows the first special row list that contains the tag; a tag found
            // in none of the three lists leaves the key out.
            String strTag = (String) textViewChar.getTag();
            if (StaticKeys.arrayRow1Specials().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutSpecialsRow1.addView(textViewChar);
            } else if (StaticKeys.arrayRow2Specials().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutSpecialsRow2.addView(textViewChar);
            } else if (StaticKeys.arrayRow3Specials().contains(strTag)) {
                LinearLayout.LayoutParams paramsTextView =
                        new LinearLayout.LayoutParams(width / 10, px_46);
                textViewChar.setLayoutParams(paramsTextView);
                layoutSpecialsRow3.addView(textViewChar);
            }
        }
    }

    /**
     * Implemented by the host to insert text; display is the exact string to add, which may be one
     * character, a space or an emoticon's unicode.
     */
    public interface OnKeyPressedListener {
        void onKeyPressed(String display);
    }

    /**
     * Implemented by the host to delete on a short backspace press from the letter, number or
     * special panel.
     */
    public interface OnBackSpacePressedListener {
        void onBackSpacePressed();
    }

    /**
     * The flag passed is always true in this view, for every long-press backspace.
     */
    public interface OnBackSpaceLongListener {
        void onBackSpaceLongPressed(boolean longClick);
    }

    /**
     * IME is the shared static value read when Enter is pressed on any of the three text panels.
     */
    public interface OnEnterPressedListener {
        void onEnterPressed(int IME);
    }
}
