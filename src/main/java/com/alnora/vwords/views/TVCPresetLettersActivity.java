/*
 * Lets the player choose three preset letters, two different consonants followed by a vowel, and
 * saves them as one string in preferences. The three input boxes suppress the soft keyboard and
 * take input from a PreKeyboardView. Each box's focus listener shows that keyboard and sets
 * exactly one of isOne, isTwo and isThree, and the key, backspace and enter listeners act on the
 * box that flag names. The change button saves only when no flag is set and hasValidationError
 * finds no broken rule. Background sound starts in onStart and stops in onPause.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PreKeyboardView;

import java.util.ArrayList;

public class TVCPresetLettersActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack, mImageViewChange;
    private EditText mEditTextOne, mEditTextTwo, mEditTextThree;
    PreKeyboardView preKeyboardView;
    Activity mContext;
    private PopUpToastDialog mPopUpToastDialog;

    String presetChars = "";
    private GameSoundManager mGameSoundManager;
    /**
     * Uppercase only, and contains compares exactly, so a lowercase vowel is not treated as a
     * vowel.
     */
    ArrayList<String> arrayListVowels = new ArrayList<>();
    String conOne = "", conTwo = "", vowOne = "";

    /**
     * Focus on a box sets exactly one of these; enter clears all three.
     */
    boolean isOne = false, isTwo = false, isThree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcpreset_letters);

        mContext = this;
        // A saved value is conOne, conTwo and vowOne joined in that order.
        presetChars = DeletePref.getPrefString(mContext, "prf_pre_selected_words");

        addVowels();
        init();
        preKeyboardView.setOnBackSpacePressedListener(new PreKeyboardView.OnBackSpacePressedListener() {
            @Override
            public void onBackSpacePressed() {


                // Clears the active box and moves focus back one box, which fires that box's focus
                // listener and updates the flags; the first box is only cleared.
                try {
                    if (isOne) {
                        mEditTextOne.setText("");
                    } else if (isTwo) {
                        mEditTextTwo.setText("");
                        mEditTextOne.requestFocus();
                    } else if (isThree) {
                        mEditTextThree.setText("");
                        mEditTextTwo.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        preKeyboardView.setOnEnterPressedListener(new PreKeyboardView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed(int keyCode) {
                // Clearing every flag is what lets the change button save.
                isOne = false;
                isTwo = false;
                isThree = false;

                mEditTextOne.clearFocus();
                mEditTextTwo.clearFocus();
                mEditTextThree.clearFocus();
                preKeyboardView.setVisibility(View.GONE);
            }
        });

        preKeyboardView.setOnKeyPressedListener(new PreKeyboardView.OnKeyPressedListener() {
            @Override
            public void onKeyPressed(String key) {


                // Each key replaces the box's content rather than appending to it, then moves
                // focus on; the third box keeps focus, so a further key replaces its letter.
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

    }

    private void addVowels() {
        arrayListVowels.add("A");
        arrayListVowels.add("E");
        arrayListVowels.add("I");
        arrayListVowels.add("O");
        arrayListVowels.add("U");
    }

    private void init() {
        preKeyboardView = findViewById(R.id.preset_keyboard);
        mImageViewBack = findViewById(R.id.preset_imageview_back);
        mImageViewBack.setOnClickListener(this);
        mImageViewChange = findViewById(R.id.preset_imageview_change);
        mImageViewChange.setOnClickListener(this);


        mEditTextOne = findViewById(R.id.preset_edittext_conone);
        mEditTextTwo = findViewById(R.id.preset_edittext_contwo);
        mEditTextThree = findViewById(R.id.preset_edittext_vowone);


        // With the soft keyboard suppressed, the PreKeyboardView is the only input source.
        mEditTextOne.setShowSoftInputOnFocus(false);
        mEditTextTwo.setShowSoftInputOnFocus(false);
        mEditTextThree.setShowSoftInputOnFocus(false);


        // Expects a saved value of at least three characters, one per box, so an earlier choice
        // appears ready to edit.
        if (!presetChars.isEmpty()) {
            mEditTextOne.setText(String.valueOf(presetChars.charAt(0)));
            mEditTextTwo.setText(String.valueOf(presetChars.charAt(1)));
            mEditTextThree.setText(String.valueOf(presetChars.charAt(2)));

            mEditTextOne.setSelection(mEditTextOne.getText().length());
            mEditTextTwo.setSelection(mEditTextTwo.getText().length());
            mEditTextThree.setSelection(mEditTextThree.getText().length());
        }


        mEditTextOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    preKeyboardView.setVisibility(View.VISIBLE);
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
                    preKeyboardView.setVisibility(View.VISIBLE);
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
                    preKeyboardView.setVisibility(View.VISIBLE);
                    isOne = false;
                    isTwo = false;
                    isThree = true;
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new manager is created on every start and stopped in onPause.
        mGameSoundManager = new GameSoundManager(this);
        mGameSoundManager.onGameSoundStart("sound_settings", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mGameSoundManager.onGameSoundStop();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.preset_imageview_back:
                onBackPressed();
                break;
            case R.id.preset_imageview_change:

                // Ignored while a box is active, that is until enter has hidden the keyboard and
                // cleared the flags.
                if (!isOne && !isTwo && !isThree) {
                    getEditValue();

                    // hasValidationError returns true when a rule failed, so the save runs on
                    // false.
                    if (!hasValidationError()) {
                        String strPreset = conOne + conTwo + vowOne;
                        DeletePref.putPrefString(mContext, "prf_pre_selected_words", strPreset);
                        mPopUpToastDialog = new PopUpToastDialog(mContext, "Your preselected letters are changed.");
                        mPopUpToastDialog.show();
                    }

                }
                break;
        }
    }

    private void getEditValue() {

        conOne = mEditTextOne.getText().toString().trim();
        conTwo = mEditTextTwo.getText().toString().trim();
        vowOne = mEditTextThree.getText().toString().trim();
    }

    /**
     * Checks the rules in order and shows only the first failure: empty box, vowel in box one,
     * vowel in box two, non-vowel in box three, then equal consonants. The vowel checks match case
     * exactly but the equality check ignores case, so B, b, A fails only on the last rule and B,
     * C, a fails as a non-vowel.
     */
    private boolean hasValidationError() {

        // Rereads the boxes, so the result holds even when getEditValue was not called first.
        getEditValue();
        boolean isError = false;
        if (conOne.isEmpty() || conTwo.isEmpty() || vowOne.isEmpty()) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please fill all characters.");
            mPopUpToastDialog.show();
            isError = true;
        } else if (arrayListVowels.contains(conOne)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two consonants for the first two letters.");
            mPopUpToastDialog.show();
            isError = true;
        } else if (arrayListVowels.contains(conTwo)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two consonants for the first two letters.");
            mPopUpToastDialog.show();
            isError = true;
        } else if (!arrayListVowels.contains(vowOne)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter a vowel for the last letter.");
            mPopUpToastDialog.show();
            isError = true;
        } else if (conOne.equalsIgnoreCase(conTwo)) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please enter two different consonants in first two inputs.");
            mPopUpToastDialog.show();
            isError = true;
        }

        return isError;
    }

    @Override
    public void onBackPressed() {
        // The custom keyboard is hidden before the activity leaves.
        preKeyboardView.setVisibility(View.GONE);
        super.onBackPressed();
        finish();
    }
}
