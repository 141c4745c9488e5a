/*
 * Lets the player pick the three starting letters for a game (two different consonants and a
 * vowel) while showing a fixed phrase as a board of revealed letter boxes. onCreate builds the
 * 60-box board and the custom keyboard wiring in init, marks the phrase's boxes through
 * getGridNumbers, revealBoxes and getBoxes, then disables those marked boxes. Keyboard taps go to
 * whichever of the three inputs last gained focus, as tracked by the isOne/isTwo/isThree flags.
 * Enter runs validateCharsAndNext, which stores the letters and moves on to TVCMainActivity only
 * when every rule passes.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PreKeyboardView;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TVCGamePresetLettersActivity extends TVCBaseActivity {


    Activity mContext;
    GameSoundManager gameSoundManager;
    /**
     * The three single-letter inputs the player fills; the keyboard writes into whichever one
     * currently holds focus.
     */
    EditText mEditTextOne, mEditTextTwo, mEditTextThree;
    PopUpToastDialog mPopUpToastDialog;
    PreKeyboardView mKeyboardView;
    TableRow tblRow1, tblRow2, tblRow3, tblRow4;
    /**
     * Indexed 1 to 60 so a box's array index matches its board number; slot 0 is never filled.
     */
    EditText[] edtBoxes;
    ArrayList<Integer> arrCount1 = new ArrayList<>();
    ArrayList<Integer> arrCount2 = new ArrayList<>();
    ArrayList<Integer> arrCount3 = new ArrayList<>();
    ArrayList<Integer> arrCount4 = new ArrayList<>();
    /**
     * The same boxes in board order, so list index k holds edtBoxes[k+1]; getBoxes relies on this
     * offset.
     */
    ArrayList<EditText> mArrayList = new ArrayList<>();
    /**
     * View ids of the boxes getBoxes has revealed, later read by setBoxesEnabled.
     */
    ArrayList<Integer> mSelectedBoxes = new ArrayList<>();
    EditText mEditTextFocusedBox;
    ArrayList<String> arrayListVowels = new ArrayList<>();
    String areaFlag = ""; //game_board
    int px_2;

    String userId = "";

    /**
     * At most one flag is true, set by the focus listeners on the three inputs; while all are
     * false, key and backspace presses are ignored.
     */
    private boolean isOne = false, isTwo = false, isThree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcgame_main_preset_letters);
        mContext = TVCGamePresetLettersActivity.this;
        addVowels();
        // Converts 2dp to pixels for this screen; used as the top and bottom padding of every
        // board box.
        px_2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,
                getApplicationContext().getResources().getDisplayMetrics());
        PrefUtils.putPrefBoolean(mContext, "prf_user_logged_in", true);

        // init must run before getGridNumbers because it fills mArrayList, which getBoxes indexes
        // into.
        init();
        getGridNumbers("The Secret");

        // Disables the boxes getBoxes just enabled, so the revealed phrase cannot be edited.
        setBoxesEnabled(false);
    }

    private void addVowels() {

        arrayListVowels.add("A");
        arrayListVowels.add("E");
        arrayListVowels.add("I");
        arrayListVowels.add("O");
        arrayListVowels.add("U");
    }

    private void init() {
        userId = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        mKeyboardView = findViewById(R.id.game_keyboard);
        // Writes the pressed key into the focused input and moves focus forward, so typing three
        // keys fills the inputs in order; the third input keeps focus and is simply overwritten.
        mKeyboardView.setOnKeyPressedListener(new PreKeyboardView.OnKeyPressedListener() {
            @Override
            public void onKeyPressed(String key) {
                if (isOne) {
                    mEditTextOne.setText(key);
                    mEditTextOne.setSelection(mEditTextOne.getText().length());
                    mEditTextTwo.requestFocus();
                } else if (isTwo) {
                    mEditTextTwo.setText(key);
                    mEditTextTwo.setSelection(mEditTextTwo.getText().length());
                    mEditTextThree.requestFocus();
                } else if (isThree) {
                    mEditTextThree.setText(key);
                    mEditTextThree.setSelection(mEditTextThree.getText().length());


                }
            }
        });
        // Clears the focused input and moves focus back one input; on the first input it only
        // clears.
        mKeyboardView.setOnBackSpacePressedListener(new PreKeyboardView.OnBackSpacePressedListener() {
            @Override
            public void onBackSpacePressed() {
                if (isOne) {
                    mEditTextOne.setText("");
                } else if (isTwo) {
                    mEditTextTwo.setText("");
                    mEditTextOne.requestFocus();
                } else if (isThree) {
                    mEditTextThree.setText("");
                    mEditTextTwo.requestFocus();
                }
            }
        });
        mKeyboardView.setOnEnterPressedListener(new PreKeyboardView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed(int value) {
                validateCharsAndNext();
            }
        });

        tblRow1 = findViewById(R.id.tblRow1);
        tblRow2 = findViewById(R.id.tblRow2);
        tblRow3 = findViewById(R.id.tblRow3);
        tblRow4 = findViewById(R.id.tblRow4);
        edtBoxes = new EditText[61];

        // Row sizes come from these ranges: rows 1 and 4 hold 14 boxes (1-14, 47-60) and rows 2
        // and 3 hold 16 (15-30, 31-46), which is why getGridNumbers centres lines against 14 or
        // 16.
        for (int i = 1; i < 15; i++) {
            arrCount1.add(i);
        }
        for (int i = 15; i < 31; i++) {
            arrCount2.add(i);
        }
        for (int i = 31; i < 47; i++) {
            arrCount3.add(i);
        }
        for (int i = 47; i < 61; i++) {
            arrCount4.add(i);
        }

        for (int i = 1; i < 61; i++) {
            edtBoxes[i] = new EditText(mContext);
            // Offsetting by 10000 gives every box a distinct view id, which getBoxes and
            // setBoxesEnabled use to look the box up again with findViewById.
            edtBoxes[i].setId(i+10000);
            edtBoxes[i].setEms(1);
            edtBoxes[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            edtBoxes[i].setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            edtBoxes[i].setCursorVisible(true);
            edtBoxes[i].setEnabled(false);
            edtBoxes[i].setFocusable(false);

            edtBoxes[i].setPadding(0, px_2, 0, px_2);
            edtBoxes[i].setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_edittext_border));
            edtBoxes[i].setGravity(Gravity.CENTER);

            try {
                // Uses reflection to set the TextView cursor drawable resource to 0; if the field
                // is absent or inaccessible, the stack trace is printed and the box keeps its
                // default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtBoxes[i], 0); //This sets the cursor resource ID to 0 or @null
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            if (arrCount1.contains(i)) {
                tblRow1.addView(edtBoxes[i]);

            } else if (arrCount2.contains(i)) {
                tblRow2.addView(edtBoxes[i]);

            } else if (arrCount3.contains(i)) {
                tblRow3.addView(edtBoxes[i]);

            } else if (arrCount4.contains(i)) {
                tblRow4.addView(edtBoxes[i]);

            }

            mArrayList.add(edtBoxes[i]);

        }

        mEditTextOne = findViewById(R.id.game_edittext_preone);
        mEditTextTwo = findViewById(R.id.game_edittext_pretwo);
        mEditTextThree = findViewById(R.id.game_edittext_prethree);

        // The soft keyboard is suppressed because input comes from mKeyboardView.
        mEditTextOne.setShowSoftInputOnFocus(false);
        mEditTextTwo.setShowSoftInputOnFocus(false);
        mEditTextThree.setShowSoftInputOnFocus(false);


        mEditTextOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    isOne = true;
                    isTwo = false;
                    isThree = false;
                }
            }
        });



        mEditTextTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    isOne = false;
                    isTwo = true;
                    isThree = false;
                }
            }
        });

        mEditTextThree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    isOne = false;
                    isTwo = false;
                    isThree = true;
                }
            }
        });


    }

    /**
     * Splits the phrase into lines and, for each, computes a centred column offset and a row, then
     * reveals its boxes. With one or two lines they go on rows i+2, centred within 16; with three
     * or four lines they start at row i+1, and the narrower first (and fourth) row centres within
     * 14. For example a 10-character line centred in 16 gets offset (16-10)/2 = 3. Line counts
     * other than 1 to 4 match no case, so nothing is revealed.
     */
    private void getGridNumbers(String words) {

        String[] arrStringWords = Utility.getLines(words);

        for (int i=0; i<arrStringWords.length; i++){

            switch (arrStringWords.length){
                case 1:

                    String startBoxOne = Utility.getStartingPointOfWord((16 - arrStringWords[i].length()) / 2, i+2);
                    revealBoxes(startBoxOne, arrStringWords[i]);

                    break;
                case 2:

                    String startBoxTwo = Utility.getStartingPointOfWord((16 - arrStringWords[i].length()) / 2, i+2);
                    revealBoxes(startBoxTwo, arrStringWords[i]);

                    break;
                case 3:

                    String startBoxThree = Utility.getStartingPointOfWord((i==0?(14-arrStringWords[i].length())/2:(16-arrStringWords[i].length())/2), i+1);
                    revealBoxes(startBoxThree, arrStringWords[i]);

                    break;
                case 4:

                    String startBoxFour = Utility.getStartingPointOfWord((i==0 || i==3?
                            (14-arrStringWords[i].length())/2: (16-arrStringWords[i].length())/2), i+1);
                    revealBoxes(startBoxFour, arrStringWords[i]);

                    break;
            }

        }

    }

    /**
     * Walks the words of one line from the starting box number, revealing each word and then
     * skipping its length plus one, so a single blank box separates words. For example, start 5
     * with "THE SECRET" reveals boxes 5-7, then starts the second word at 5+1+3 = 9.
     */
    private void revealBoxes(String startBox, String line) {

        int number = Integer.parseInt(startBox);
        String[] words = line.split("\\s+");
        for (String word : words) {

            int wordLength = word.length();
            getBoxes(wordLength, number);
            number = number + 1 + wordLength;

        }



    }

    private void getBoxes(int length, int number) {

        // number is pre-incremented, so index number-2 begins at start-1, which holds
        // edtBoxes[start]; a word of length 3 from start 5 therefore covers boxes 5, 6 and 7.
        for (int j = 0; j < length; j++) {

            number = number + 1;
            //get EditText id number here
            mArrayList.get((number-2)).setBackground(ActivityCompat.getDrawable(this, R.drawable.bg_edittext_blank));
            mArrayList.get((number - 2)).setEnabled(true);

            mArrayList.get((number - 2)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus){
                        areaFlag = "game_board";
                        // Remembers the focused board box and keeps the caret after any existing
                        // letter.
                        mEditTextFocusedBox = findViewById(view.getId());

                        if (!mEditTextFocusedBox.getText().toString().isEmpty()){
                            mEditTextFocusedBox.setSelection(mEditTextFocusedBox.getText().length());
                        }
                    }
                }
            });

            //keep the ids of the revealed boxes
            mSelectedBoxes.add(mArrayList.get((number - 2)).getId());
        }
        mSelectedBoxes.add(71);
    }

    /**
     * Sets the enabled state of every saved id that resolves to a view in the layout; ids with no
     * matching view are skipped by the null check.
     */
    private void setBoxesEnabled(boolean value) {

        //enable or disable all the revealed boxes
        if (value) {

            int i = 0;
            while (i < mSelectedBoxes.size()) {

                if (findViewById(mSelectedBoxes.get(i)) != null) {
                    findViewById(mSelectedBoxes.get(i)).setEnabled(value);
                }
                i++;

            }

        } else {

            int i = 0;
            while (i < mSelectedBoxes.size()) {

                if (findViewById(mSelectedBoxes.get(i)) != null) {
                    findViewById(mSelectedBoxes.get(i)).setEnabled(value);
                }
                i++;
            }
        }
    }

    /**
     * Enforces the letter rules in order: all three filled, first and second not a vowel, third a
     * vowel, and first and second different (case-insensitive). For example B, C, A passes and
     * stores "BCA"; B, B, A fails only the last rule. Vowel checks compare against the uppercase
     * list exactly.
     */
    private void validateCharsAndNext() {

        String strCharOne = mEditTextOne.getText().toString().trim();
        String strCharTwo = mEditTextTwo.getText().toString().trim();
        String strCharThree = mEditTextThree.getText().toString().trim();

        String strCombined = strCharOne + strCharTwo + strCharThree;

        if (!strCharOne.isEmpty() && !strCharTwo.isEmpty() && !strCharThree.isEmpty()){

            if (arrayListVowels.contains(strCharOne)){

                mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two consonants for the first two letters.");
                mPopUpToastDialog.show();

            }
            else if (arrayListVowels.contains(strCharTwo)){

                mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two consonants for the first two letters.");
                mPopUpToastDialog.show();

            }
            else if (!arrayListVowels.contains(strCharThree)){

                mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter a vowel for the last letter.");
                mPopUpToastDialog.show();

            }
            else if (strCharOne.equalsIgnoreCase(strCharTwo)){

                mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two different consonants in first two inputs.");
                mPopUpToastDialog.show();
            }

            else {

                // The combined letters are saved before moving on, and finish removes this screen
                // from the back stack.
                DeletePref.putPrefString(mContext, "prf_pre_selected_words", strCombined);
                Intent intent = new Intent(mContext, TVCMainActivity.class);
                startActivity(intent);
                finish();
            }

        }
        else {

            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please fill all characters.");
            mPopUpToastDialog.show();

        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is created on every resume and stopped in onPause.
        gameSoundManager = new GameSoundManager(this);
        gameSoundManager.onGameSoundStart("sound_registration_home", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards the case where onPause runs without a manager having been created.
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so the activity is always closed.
        super.onBackPressed();
        finish();
    }
}
