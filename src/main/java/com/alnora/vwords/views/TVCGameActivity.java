/*
 * Runs one three-round hidden-phrase game. The day's puzzle is read from preferences as JSON, and
 * each round's phrase is laid out on a four-by-sixteen grid of one-letter boxes. The player
 * reveals letters by picking them from a custom keyboard, then presses Solve to type in the rest.
 * Each letter pick starts a countdown, taken in turn from the puzzle's comma-separated list of
 * seconds, that locks the board until it runs out, and a second timer keeps draining that
 * countdown while the player types. The key listener, the board builders and the focus helpers all
 * share clueTablePos, which maps each letter box id to its letter in reading order. After the
 * third correct answer a winner record is written to Firebase, and a listener on the result node
 * opens the congratulation or well-done screen once this user's rank appears.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnora.vwords.R;
import com.alnora.vwords.models.Winner;
import com.alnora.vwords.models.WinnerLog;
import com.alnora.vwords.services.TrackingData;
import com.alnora.vwords.utilities.BorderedTextView;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.KeyboardView;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressGameDialog;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.wordsModel.Words;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class TVCGameActivity extends TVCBaseActivity implements View.OnClickListener {

    /**
     * Every box created by createEmptyBoard, 64 per round in row-major order including the hidden
     * corner boxes; cleared in setUpRound before the board is rebuilt.
     */
    ArrayList<EditText> mArrayListBoxes = new ArrayList<>();

    Activity mContext;

    FrameLayout mFrameLayoutCountDown;

    LinearLayout btnBackGameScreen;

    RelativeLayout mRelativeLayoutSolve;

    Chronometer mChronometer;

    BorderedTextView mTextViewRoundTime,mTextViewGameInfo,mTextViewGameLevel,mTextViewRoundCount, mTextViewRoundCategory, mTextViewRoundPlayerCount,mTextViewMainCountDown;

    PopUpToastDialog mPopUpToastDialog;

    /**
     * Letters the player has picked in the current round, in pick order; boxes holding these
     * letters are locked against editing, and the keyboard is given this list again after a wrong
     * answer.
     */
    private ArrayList<Character> chosen_chars;

    Handler handler;

    /**
     * Letters read from the "prf_pre_selected_words" preference; they are shown on the board from
     * the start and passed to the keyboard each time it is reset.
     */
    char[] preselected = new char[3];

    Runnable mainCounterRunnable,bgCounterRunnable;

    ProgressGameDialog mProgressGameDialog;

    /**
     * Phrase and category of the current round as stored in the puzzle; words keeps its spaces and
     * its original case.
     */
    String words = "", category = "";

    String areaFlag = "";

    /**
     * Set by changeIME: true only when every letter box of the round holds a character.
     */
    boolean isBoxesFilled = false;

    /**
     * Switches the key listener between picking letters (false) and typing into boxes (true); set
     * by the Solve button and cleared on round setup and after a wrong answer.
     */
    boolean isSolveClicked = false;

    KeyboardView mKeyboardView;

    /**
     * Zero-based index of the current round; reaching 3 in solveGameAnswer ends the game.
     */
    int round = 0;

    String dateNow = "";

    /**
     * Box that last gained focus; typed keys and backspace act on it, and it is null until some
     * box is focused in the round.
     */
    EditText mEditTextFocusedBox;

    Words mWords;

    ProgressRotateDialog mProgressRotateDialog;

    FirebaseDatabase mFirebaseDatabase;

    DatabaseReference mDatabaseReference;

    String userId = "";

    TableRow tblRow1,tblRow2,tblRow3,tblRow4;

    /**
     * Grid size used by createEmptyBoard; box ids are the 1-based row number followed by the
     * 1-based column, so row 2, column 13 gets id 213.
     */
    int px_2,numRows=4,numCols=16;

    /**
     * One map per letter of the phrase, in reading order: "key" is the box id as a string and
     * "value" is the upper-case letter; spaces get no entry.
     */
    ArrayList<HashMap> clueTablePos = new ArrayList<>();

    /**
     * Index into arrCounter of the countdown that the next letter pick will use; it moves on once
     * a countdown finishes or is cut short by solving the round.
     */
    int timerIndex = 0;

    /**
     * differences is the milliseconds left in the current countdown; each tick of either timer
     * takes countDownInterval, 1000 ms, off it.
     */
    long differences = 0, countDownInterval = 1000;

    /**
     * Countdown lengths in seconds, parsed from the puzzle's comma-separated randNumber string;
     * "3,5,8" gives {3, 5, 8}.
     */
    int[] arrCounter;

    /**
     * Holds milliseconds, not seconds. The main countdown copies differences here after every
     * tick, so a non-zero value means a countdown was still running, and backgroundTimer drains it
     * from there.
     */
    long backgroundSeconds = 0;

    TrackingData mTrackingData;

    // The live counter listener lives from onStart to onStop, the result listener until onDestroy.
    ValueEventListener mLiveCounterListener;

    ChildEventListener mResultListener;

    /**
     * The database root reference is taken once here so every write and listener in the class
     * hangs off the same root.
     */
    public TVCGameActivity() {
        chosen_chars = new ArrayList<>();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcgame);
        mContext = this;

        mTrackingData = new TrackingData(mContext);
        handler = new Handler();
        bgHandler = new Handler();

        // isPrior comes from the launching intent and is read again later to choose the result
        // screen.
        mTrackingData.gameStartTrackingData(getIntent().getBooleanExtra("isPrior", false));
        mProgressRotateDialog = new ProgressRotateDialog(mContext);
        dateNow = TimeUtils.currentPSTNextGame();

        String fetchTodaysGame = PrefUtils.getPrefString(mContext, "prf_todays_game");
        userId = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");

        // The puzzle JSON saved under "prf_todays_game" becomes a Words object that supplies the
        // rounds, the countdown list, the word id and the winner count.
        Type type = new TypeToken<Words>() {
        }.getType();
        mWords = new Gson().fromJson(fetchTodaysGame, type);

        mProgressGameDialog = new ProgressGameDialog(mContext, "We are analyzing your game results…");

        String strRandNumber = mWords.getRandNumber();
        Log.e("randNumber ", "===> " + strRandNumber);
        // Each comma-separated entry must parse as an int, otherwise Integer.parseInt throws here.
        String[] arrRandNumber = strRandNumber.split(",");
        arrCounter = new int[arrRandNumber.length];

        for (int i = 0; i < arrRandNumber.length; i++) {
            arrCounter[i] = Integer.parseInt(arrRandNumber[i]);
        }

        // Order matters: preselected letters must be loaded before init enables the keyboard with
        // them, and init must look up the views before the chronometer starts and the first round
        // is laid out.
        setPreSelectedChars();
        init();
        startCloudTime();
        setUpRound(round);
        // Registered once for the life of the activity, so the result screen can open whenever
        // this user's result shows up.
        winningMoveScreen();
    }


    /**
     * Rebuilds the board for the given round. It stops both timers, reloads the current countdown
     * length, resets the keyboard and all per-round state, lays out the phrase and then turns off
     * focus on every box, so the player starts in letter-picking mode.
     */
    private void setUpRound(int round) {
        backgroundSeconds = 0;
        mFrameLayoutCountDown.setVisibility(View.INVISIBLE);
        mTextViewGameInfo.setVisibility(View.VISIBLE);

        removeStopHandler();
        // arrCounter holds seconds; multiplying by 1000 gives the milliseconds that the countdown
        // runnables subtract from.
        differences = arrCounter[timerIndex] * 1000;

        if (mKeyboardView != null) {
            mKeyboardView.clearDisabledKeys();
            mKeyboardView.setGameKeyboardEnabled(true, preselected);
        }

        // round indexes the puzzle's round list directly, so the list must hold at least three
        // rounds.
        words = mWords.getWords_round().get(round).getWord();
        category = mWords.getWords_round().get(round).getCategory();

        mTextViewRoundCategory.setText(category);
        mTextViewGameInfo.setText("Please choose a letter");
        mTextViewRoundCount.setText((round + 1) + "/3");

        isSolveClicked = false;
        isBoxesFilled = false;
        isReset = false;

        // Both lists must be emptied before placeTilesNew and createEmptyBoard run, because both
        // methods only append to them.
        mArrayListBoxes.clear();
        clueTablePos.clear();
        chosen_chars.clear();

        mEditTextFocusedBox = null;

        tblRow1.removeAllViews();
        tblRow2.removeAllViews();
        tblRow3.removeAllViews();
        tblRow4.removeAllViews();

        // With an empty phrase no clue positions are recorded, so the board is still built but
        // every box stays disabled.
        if (!words.isEmpty()) {
            placeTilesNew(words);
        } else {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong. Please try again later.");
            mPopUpToastDialog.show();
        }

        // createEmptyBoard reads clueTablePos to decide which boxes are playable, so it must come
        // after placeTilesNew.
        createEmptyBoard();
        setBoxesFocusable(false);
    }


    /**
     * Looks up the views and wires the keyboard's key, backspace and enter callbacks and the back
     * button; setUpRound uses the views found here, so this runs first.
     */
    private void init() {

        btnBackGameScreen = findViewById(R.id.btnBackGameScreen);
        mKeyboardView = findViewById(R.id.game_keyboard);
        mTextViewRoundTime = findViewById(R.id.game_textview_roundTime);
        mTextViewRoundCategory = findViewById(R.id.game_textview_roundCategory);
        mRelativeLayoutSolve = findViewById(R.id.game_linear_solve);

        mRelativeLayoutSolve.setOnClickListener(this);
        mTextViewGameInfo = findViewById(R.id.game_textview_info);

        mChronometer = findViewById(R.id.game_chronometer_roundTime);


        // for setting hidden tiles
        tblRow1 = findViewById(R.id.tblRow1);
        tblRow2 = findViewById(R.id.tblRow2);
        tblRow3 = findViewById(R.id.tblRow3);
        tblRow4 = findViewById(R.id.tblRow4);

        mTextViewGameLevel = findViewById(R.id.game_textview_gameLevel);
        mTextViewGameLevel.setText("#" + mWords.getGame());

        mTextViewRoundCount = findViewById(R.id.game_textview_roundCount);
        mTextViewRoundPlayerCount = findViewById(R.id.game_textview_roundOnlineCount);
        mFrameLayoutCountDown = findViewById(R.id.game_frame_countdown);
        mTextViewMainCountDown = findViewById(R.id.game_textview_mainCountdown);


        mKeyboardView.setGameKeyboardEnabled(true, preselected);

        mKeyboardView.setOnKeyPressedListener(new KeyboardView.OnKeyPressedListener() {

            @Override
            public void onKeyPressed(String key) {

                if (!isSolveClicked) {   // first check
                    chooseChar(key.charAt(0), words);
                    mKeyboardView.putADrop(key);
                    startTimer();

                    // changeIME rechecks whether every box is now filled, so that enter can submit
                    // the answer.
                    if (areaFlag.equalsIgnoreCase("game_board") && !mEditTextFocusedBox.getText().toString().isEmpty()) {
                        changeIME();
                    }
                } else {

                    // Only an empty focused box accepts a key; the letter goes in and focus moves
                    // on to the next empty playable box.
                    if (mEditTextFocusedBox != null && mEditTextFocusedBox.getText().toString().isEmpty()) {
                        mEditTextFocusedBox.setText(key);
                        mEditTextFocusedBox.setSelection(mEditTextFocusedBox.getText().length());
                        focusNextBox(mEditTextFocusedBox.getId());
                        if (areaFlag.equalsIgnoreCase("game_board") && !mEditTextFocusedBox.getText().toString().isEmpty()) {
                            changeIME();
                        }

                    } else {
                        // With no empty focused box the key is not placed anywhere; focus instead
                        // jumps to the first empty box after the first clue position.
                        focusNextBox(Integer.parseInt(String.valueOf(clueTablePos.get(0).get("key"))));
                    }
                }
            }
        });

        mKeyboardView.setOnBackSpacePressedListener(new KeyboardView.OnBackSpacePressedListener() {

            @Override
            public void onBackSpacePressed() {

                // Boxes locked by setBoxesFocusable, which hold picked or preselected letters, are
                // skipped, so backspace cannot erase them.
                if (mEditTextFocusedBox != null && mEditTextFocusedBox.isFocusable()) {
                    mEditTextFocusedBox.getText().clear();
                    focusPreviousBox(mEditTextFocusedBox.getId());
                    changeIME();
                }
            }
        });

        mKeyboardView.setOnEnterPressedListener(new KeyboardView.OnEnterPressedListener() {

            @Override
            public void onEnterPressed(int imeOption) {
                // Only the GO action submits an answer; changeIME is what sets that action on the
                // keyboard.
                if (imeOption == EditorInfo.IME_ACTION_GO) {
                    solveGameAnswer();
                }
            }
        });

        btnBackGameScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies the preference string into preselected, one character per slot, starting at slot 0.
     */
    private void setPreSelectedChars() {
        String preselectedVowels = DeletePref.getPrefString(mContext, "prf_pre_selected_words");

        for (int i = 0; i < preselectedVowels.length(); i++) {
            preselected[i] = preselectedVowels.charAt(i);
        }
    }

    /**
     * The chronometer runs from activity start until the game is complete and shows total play
     * time; the tick listener copies its text into the round-time view.
     */
    private void startCloudTime() {
        mChronometer.setFormat("00:%s");
        mChronometer.setOnChronometerTickListener(chronometerTickListener);
        mChronometer.start();
    }

    /*
     * Listner of Chronometer
     * */
    private Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) { // format switches once an hour has passed

            // Chronometer text is MM:SS under an hour, so "00:%s" shows 00:MM:SS. After an hour it
            // becomes H:MM:SS, and "0%s" shows 0H:MM:SS.
            if (SystemClock.elapsedRealtime() - chronometer.getBase() > DateUtils.HOUR_IN_MILLIS) {
                mChronometer.setFormat("0%s");
                mTextViewRoundTime.setText(chronometer.getText());
            } else {
                mChronometer.setFormat("00:%s");
                mTextViewRoundTime.setText(chronometer.getText());
            }
        }
    };

    /*
     * Spreads the words over the four rows and records the tile position of each letter
     * */

    private void placeTilesNew(String actualWord) {
        // Letters are recorded in upper case; chooseChar matches picked keys against them exactly,
        // while solveGameAnswer ignores case.
        String upperStr = actualWord.toUpperCase();

        String lines[] = upperStr.split(" ");
        ArrayList<String> strArrayList = new ArrayList<String>(Arrays.asList(lines));
        ArrayList<String> listStr = new ArrayList<>();
        ArrayList<String> newListStr = new ArrayList<>();
        // Four rows of sixteen boxes; in rows 1 and 4, createEmptyBoard hides the two outer
        // columns.
        int totalLineEdt = 4;
        int itemEdtCount = 16;
        int totalItemEdt = 16;


        for (int i = 1; i <= totalLineEdt; i++) {
            int rowCount = 0;
            //check for line 1, 4
            if (upperStr.length() <= (itemEdtCount * 2)) {
                itemEdtCount = 16;

            } else {
                itemEdtCount = i == 1 || i == 4 ? totalItemEdt - 2 : totalItemEdt;

            }

            if (strArrayList.size() > 0) {

                int rowLength = 0;
                // Greedy fill: words are taken while the next word's length plus the space already
                // used still fits. For "HELLO WORLD", HELLO makes rowLength 6, then 5 + 6 = 11
                // fits in 16, so both words share one row.
                for (int index = 0; index < strArrayList.size()
                        && strArrayList.get(index).length() + rowLength <= itemEdtCount; index++) {
                    rowLength += (strArrayList.get(index).length()) + 1; //adding for white space
                    rowCount++;
                }

            }
            StringBuilder stringBuilder = new StringBuilder();

            for (int wordIndex = 0; wordIndex < rowCount; wordIndex++) {
                if (wordIndex == 0) {
                    stringBuilder.append(strArrayList.get(wordIndex));
                } else {
                    stringBuilder.append(" ").append(strArrayList.get(wordIndex));
                }
            }

            String rowText = stringBuilder.toString();
            if (!rowText.isEmpty()) {
                listStr.add(rowText);
            }

            // Words placed in this row are removed from the front of the list, so the next row
            // starts with the first word that did not fit.
            for (int wordIndex = 0; wordIndex < rowCount; wordIndex++) {
                strArrayList.remove(0);
            }

            if (lines.length == 0) {
                break;
            }
        }
        // One or two rows of text are moved into the middle rows 2 and 3, with empty strings
        // filling the others; three or four rows keep their order from row 1.
        if (listStr.size() == 1) {
            for (int i = 1; i <= 4; i++) {
                if (i == 2) {
                    newListStr.add(listStr.get(0));
                } else {
                    newListStr.add("");
                }
            }
            listStr = newListStr;
        } else if (listStr.size() == 2) {
            for (int i = 1; i <= 4; i++) {
                if (i == 2) {
                    newListStr.add(listStr.get(0));
                } else if (i == 3) {
                    newListStr.add(listStr.get(1));
                } else {
                    newListStr.add("");
                }
            }
            listStr = newListStr;
        }

        for (int mCount = 0; mCount < listStr.size(); mCount++) {

            if (listStr.get(mCount).length() > 0) {
                // A full-width row starts at column 1; shorter rows are centred below.
                if (listStr.get(mCount).length() == 16) {

                    char[] charStr = listStr.get(mCount).toCharArray();
                    int len = charStr.length;
                    for (int column = 0; column < len; column++) // count charaters in a word
                    {
                        // The key is the row number followed by the 1-based column, matching the
                        // ids createEmptyBoard gives the boxes.
                        String tag = String.valueOf(mCount + 1)
                                + (column + 1); /// This is key of string which represent tag value

                        String strExistingSpace = String.valueOf(charStr[column]);

                        // A space still takes a column but gets no entry, so it shows as a gap on
                        // the board.
                        if (!strExistingSpace.equalsIgnoreCase(" ")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("key", tag); //cluePosList
                            hashMap.put("value", strExistingSpace); //value list
                            clueTablePos.add(hashMap);
                        }
                    }
                } else {
                    String strEditText = listStr.get(mCount);
                    // Integer division puts an odd leftover on the right. "HELLO WORLD" has 11
                    // characters, so remaining is 2 and the letters take columns 3 to 13, giving
                    // keys "23" to "213" in row 2.
                    int remaining = ((16 - strEditText.length()) / 2); //calculate remaining for center word

                    char[] charStr = strEditText.toCharArray();
                    int len = charStr.length;
                    for (int column = remaining; column < len + remaining; column++) // count charaters in a word
                    {
                        String tag = String.valueOf(mCount + 1)
                                + (column + 1); /// This is key of string which represent tag value

                        String strExistingSpace = String.valueOf(charStr[column - remaining]);

                        if (!strExistingSpace.equalsIgnoreCase(" ")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("key", tag); //cluePosList
                            hashMap.put("value", strExistingSpace); //value list
                            clueTablePos.add(hashMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds all 64 boxes disabled, then turns on only those whose id appears as a key in
     * clueTablePos. Playable boxes get the blank background and a focus listener, and any
     * preselected letter is filled in straight away.
     */
    public void createEmptyBoard() {
        String preselectedVowels = DeletePref.getPrefString(mContext, "prf_pre_selected_words");
        for (int mCountRow = 0; mCountRow < numRows; mCountRow++) {
            for (int mCountCol = 0; mCountCol < numCols; mCountCol++) {
                String id = String.valueOf(mCountRow + 1) + (mCountCol + 1);
                EditText editText = new EditText(mContext);
                // The id is the same row-then-column number used as clue keys, which lets the rest
                // of the class find a box with findViewById from its clue key.
                editText.setId(Integer.parseInt(id));
                editText.setEms(1);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                // The system soft keyboard is suppressed because input comes from the KeyboardView
                // in the layout.
                editText.setShowSoftInputOnFocus(false);
                editText.setPadding(0, px_2, 0, px_2);
                editText.setEnabled(false);
                editText.setBackground(ActivityCompat.getDrawable(TVCGameActivity.this, R.drawable.bg_edittext_border));
                editText.setGravity(Gravity.CENTER);
                try {
                    // Sets TextView's private cursor drawable field to 0 through reflection; if
                    // the field is missing or inaccessible, the exception is only logged and the
                    // box is left as it was.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(editText, 0);

                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

                // The four corner boxes are removed from the layout, which is why long phrases get
                // only 14 letters in rows 1 and 4.
                if ((mCountRow == 0 || mCountRow == 3) && (mCountCol == 0 || mCountCol == 15)) {
                    editText.setVisibility(View.GONE);
                }

                // The scan stops at the matching clue; a box with no matching clue stays disabled
                // and unfocusable.
                for (HashMap<String, String> clue : clueTablePos) {
                    String existingClueKey = clue.get("key");
                    String existingClueValue = clue.get("value");

                    if (!id.equals(existingClueKey)) {
                        editText.setEnabled(false);
                        editText.setFocusable(false);
                    } else {
                        editText.setEnabled(true);
                        editText.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.bg_edittext_blank));
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                                if (hasFocus) {
                                    // Records the focused box so the keyboard callbacks know where
                                    // to type and delete.
                                    mEditTextFocusedBox = findViewById(v.getId());
                                    mEditTextFocusedBox.setSelection(mEditTextFocusedBox.getText().length());
                                }
                            }
                        });
                        //..................set game clue letters...................................
                        if (preselectedVowels.contains(existingClueValue)) {
                            // Preselected letters are revealed when the round starts; contains
                            // checks the clue letter against the whole preference string.
                            editText.setText(existingClueValue.toUpperCase());
                        }
                        break;
                    }
                }

                //add edittext box in all Table Row
                if (mCountRow == 0) {
                    tblRow1.addView(editText);
                } else if (mCountRow == 1) {
                    tblRow2.addView(editText);
                } else if (mCountRow == 2) {
                    tblRow3.addView(editText);
                } else if (mCountRow == 3) {
                    tblRow4.addView(editText);
                }

                //add edit text into array
                mArrayListBoxes.add(editText);
            }
        }
    }


    /**
     * Fills every box whose letter equals the picked key, warns when the phrase lacks that letter,
     * and records the pick either way, so a missed letter still counts as chosen.
     */
    private void chooseChar(char ch, String actualWord) {

        for (int i = 0; i < clueTablePos.size(); i++) {
            String clueValue = String.valueOf(clueTablePos.get(i).get("value"));

            if (clueValue.equals(String.valueOf(ch))) {
                EditText mEditText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key"))));
                if (mEditText != null) {
                    mEditText.setText(String.valueOf(ch));
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        }

        // The check covers the whole phrase, so the "There are no" message appears only when no
        // box was filled.
        if (!actualWord.toUpperCase().contains(ch + "")) {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "There are no \"" + ch + "\"");
            mPopUpToastDialog.show();
        }

        chosen_chars.add(ch);
    }

    /**
     * Scans the clue boxes and stops at the first empty one, so isBoxesFilled ends true only if
     * all are filled. A full board also stops both countdown timers, and the keyboard's action is
     * set to GO in either case.
     */
    private void changeIME() {

        for (int i = 0; i < clueTablePos.size(); i++) {
            if (findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key")))) != null) {
                EditText mEditText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key"))));
                if (mEditText != null) {
                    if (mEditText.getText().toString().trim().isEmpty()) {
                        isBoxesFilled = false;
                        break;
                    } else {
                        isBoxesFilled = true;

                    }
                }
            }

        }

        if (isBoxesFilled) {
            removeStopHandler();
            mKeyboardView.keyboadIMEOption(EditorInfo.IME_ACTION_GO);
        } else {

            mKeyboardView.keyboadIMEOption(EditorInfo.IME_ACTION_GO);
        }
    }

    /**
     * Moves focus forward from the box with the given id to the next clue box that is enabled and
     * still empty, skipping locked or filled boxes. An id not found in clueTablePos is treated as
     * index 0, the last position causes no move, and any exception is only logged.
     */
    private void focusNextBox(int currentEditID) {
        try {

            int index = 0;
            for (int i = 0; i < clueTablePos.size(); i++) {
                int tagViewId = Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key")));
                if (tagViewId == currentEditID) {

                    index = i;
                    break;
                }
            }

            if (index < clueTablePos.size() - 1) {
                boolean bFocusSet = true;
                int bIndex = index + 1;

                while (bFocusSet) {
                    if (bIndex < clueTablePos.size()) {
                        EditText editText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(bIndex).get("key"))));
                        if (editText != null) {
                            if (!editText.isEnabled()) {
                                bIndex = bIndex + 1;
                                continue;
                            }

                            String boxText = editText.getText().toString();
                            if (!boxText.isEmpty()) {
                                bIndex = bIndex + 1;
                                continue;
                            }

                            editText.requestFocus();

                            if (!editText.getText().toString().isEmpty()) {
                                editText.setSelection(editText.getText().length());
                            }
                            bFocusSet = false;
                        } else {
                            // If a clue key has no box in the layout, the currently focused box
                            // keeps focus with its cursor at the end, and the search stops.
                            if (mEditTextFocusedBox != null && !mEditTextFocusedBox.getText().toString().isEmpty()) {
                                mEditTextFocusedBox.setSelection(mEditTextFocusedBox.getText().length());
                            }
                            bFocusSet = false;
                        }

                    } else {
                        bFocusSet = false;
                    }
                }
            } else {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks backward from the given box, passing over unfocusable and empty boxes; the first
     * earlier box that is focusable and holds a letter gets focus. Each box examined is also asked
     * for focus, so the last one reached keeps it when the walk runs out at index -1. An unknown
     * id starts at index 0, which means no move.
     */
    private void focusPreviousBox(int currentEditID) {
        try {
            int index = 0;

            for (int i = 0; i < clueTablePos.size(); i++) {
                int tagViewId = Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key")));
                if (tagViewId == currentEditID) {
                    index = i;
                    break;
                }
            }

            boolean bFocusSet = true;
            int bIndex = index - 1;

            while (bFocusSet) {
                if (bIndex != -1) {
                    EditText editText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(bIndex).get("key"))));
                    if (editText != null) {
                        String boxText = editText.getText().toString();
                        if (!editText.isFocusable()) {
                            bIndex = bIndex - 1;
                        } else if (!boxText.isEmpty()) {
                            editText.requestFocus();
                            if (!editText.getText().toString().isEmpty()) {
                                editText.setSelection(editText.getText().length());
                            }
                            bFocusSet = false;
                        } else {
                            bIndex = bIndex - 1;
                        }
                        editText.requestFocus();

                        if (!editText.getText().toString().isEmpty()) {
                            editText.setSelection(editText.getText().length());

                        }
                    } else {
                        bFocusSet = false;
                    }

                } else {
                    bFocusSet = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Joins the trimmed text of every clue box in reading order and compares it with the phrase
     * without its spaces.
     */
    private void solveGameAnswer() {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < clueTablePos.size(); i++) {
            int tagViewId = Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key")));
            EditText mEditText = findViewById(tagViewId);
            stringBuilder.append(mEditText.getText().toString().trim());
        }

        String formatedWord = stringBuilder.toString();

        // remove spaces from given word
        String strActualWord = words.replace(" ", "");

        // Each box holds at most one character, so a length difference means at least one box is
        // empty. For "HELLO WORLD" the target is "HELLOWORLD", 10 letters; nine filled boxes give
        // 9 and bring up the fill-in message.
        if (formatedWord.length() != strActualWord.length()) {

            mPopUpToastDialog = new PopUpToastDialog(mContext, "Please fill in all letters before clicking \"Enter\"");
            mPopUpToastDialog.show();

        } else if (formatedWord.equalsIgnoreCase(strActualWord)) {
            // On a correct answer the round counter advances; the third correct round finishes the
            // game, and otherwise the next round is laid out.
            round = round + 1;
            if (round == 3) {

                if (mChronometer != null) {
                    mChronometer.stop();
                }
                gameComplete();

            } else {
                // A countdown still pending when the round is solved is dropped, so the next pick
                // uses the next entry of arrCounter.
                if (backgroundSeconds != 0)
                    timerIndex = timerIndex + 1;
                setUpRound(round);
            }
        } else {
            mPopUpToastDialog = new PopUpToastDialog(mContext, "Incorrect answer. Please choose a new letter or click \"Solve\" again.");
            mPopUpToastDialog.show();

            // On a wrong answer, letters the player typed are wiped and locked, only picked and
            // preselected letters are kept, and the board goes back to letter-picking mode.
            String preselectedVowels = DeletePref.getPrefString(mContext, "prf_pre_selected_words");
            boolean bfirstReq = false;
            for (int i = 0; i < clueTablePos.size(); i++) {
                EditText mEditText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key"))));
                if (mEditText != null) {
                    if (!isChosenChar(String.valueOf(clueTablePos.get(i).get("value")), chosen_chars)) {
                        if (!preselectedVowels.contains(String.valueOf(clueTablePos.get(i).get("value")))) {
                            mEditText.setText("");
                            mEditText.setFocusable(false);
                            if (!bfirstReq) {
                                mEditText.requestFocus();
                            }
                            bfirstReq = true;
                        }
                    }
                }
            }

            // The keyboard is reset and then given the picked letters again, so earlier picks stay
            // marked.
            mKeyboardView.clearDisabledKeys();
            mKeyboardView.setGameKeyboardEnabled(true, preselected);
            mKeyboardView.setChosenChars(chosen_chars);

            isSolveClicked = false;
            mTextViewGameInfo.setText("Choose a character.");
        }
    }

    /**
     * Enables or disables only the playable boxes; all other boxes stay disabled as
     * createEmptyBoard left them.
     */
    private void setBoxesEnabled(boolean isEnabled) {
        for (int i = 0; i < clueTablePos.size(); i++) {
            EditText mEditText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key"))));
            if (mEditText != null) {
                mEditText.setEnabled(isEnabled);
            }

        }
    }

    /**
     * Boxes showing a preselected or picked letter are always made unfocusable so they cannot be
     * edited; every other playable box, whether empty or typed by the player, gets the requested
     * focusability.
     */
    private void setBoxesFocusable(boolean isEnabled) {
        String preselectedVowels = DeletePref.getPrefString(mContext, "prf_pre_selected_words");
        for (int i = 0; i < clueTablePos.size(); i++) {
            EditText mEditText = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(i).get("key"))));
            if (mEditText != null) {
                if (!mEditText.getText().toString().equals("")) {
                    if (preselectedVowels.contains(mEditText.getText().toString()) || isChosenChar(mEditText.getText().toString(), chosen_chars)) {
                        mEditText.setFocusable(false);
                    } else {
                        mEditText.setFocusable(isEnabled);
                        mEditText.setFocusableInTouchMode(isEnabled);
                    }
                } else {
                    mEditText.setFocusable(isEnabled);
                    mEditText.setFocusableInTouchMode(isEnabled);
                }
            }

        }
    }


    /**
     * Compares only the first character of key with each picked letter; an empty key is never
     * counted as chosen.
     */
    private boolean isChosenChar(String key, ArrayList<Character> chosen_chars) {
        boolean found = false;
        if (!key.isEmpty()) {
            for (char ch : chosen_chars) {
                if (key.charAt(0) == ch) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    boolean isReset = false;

    /**
     * The Solve button is the only view registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.game_linear_solve:

                String htmlString = "Please fill in missing characters and click <br><b><u>\"Enter\"<u></b>";

                Spanned spannedText = Html.fromHtml(htmlString);

                mTextViewGameInfo.setText(spannedText);

                // The main countdown is stopped here and restarted as the background timer, so the
                // countdown keeps running out while the board is unlocked for typing.
                removeMainHandler();

                if (backgroundSeconds != 0) {
                    backgroundTimer();
                }

                mFrameLayoutCountDown.setVisibility(View.INVISIBLE);
                mTextViewGameInfo.setVisibility(View.VISIBLE);
                setBoxesEnabled(true);
                mKeyboardView.setKeyboardEnabled(true);
                setBoxesFocusable(true);

                // Focus goes to the first clue box if it is empty, otherwise to the next empty box
                // after it.
                EditText mEdt = findViewById(Integer.parseInt(String.valueOf(clueTablePos.get(0).get("key"))));
                if (mEdt.getText().toString().isEmpty()) {
                    mEdt.requestFocus();
                } else {
                    focusNextBox(mEdt.getId());
                }


                // From here on, key presses type into boxes instead of picking letters.
                isSolveClicked = true;
                break;
        }
    }

    /**
     * Cancels the pending main countdown tick; removing a runnable that is not queued has no
     * effect.
     */
    private void removeMainHandler() {
        try {
            if (handler != null) {
                handler.removeCallbacks(mainCounterRunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    Handler bgHandler;

    /**
     * Cancels the pending background countdown tick in the same way.
     */
    private void removeBgHandler() {
        try {
            if (bgHandler != null) {
                bgHandler.removeCallbacks(bgCounterRunnable);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Locks the board and keyboard, then ticks once a second; each tick shows the whole seconds
     * left and subtracts 1000 ms. With 3 seconds the overlay shows 3, 2 and 1. On the fourth tick
     * differences and backgroundSeconds are both 0, so timerIndex moves on, the next length is
     * loaded and the board unlocks.
     */
    private void startTimer() {

        setBoxesEnabled(false);
        mKeyboardView.setKeyboardEnabled(false);

        mainCounterRunnable = new Runnable() {

            public void run() {

                if (differences <= 0) {

                    if (backgroundSeconds == 0) {
                        timerIndex = timerIndex + 1;
                        differences = arrCounter[timerIndex] * 1000;
                    }
                    mFrameLayoutCountDown.setVisibility(View.INVISIBLE);
                    mTextViewGameInfo.setVisibility(View.VISIBLE);
                    setBoxesEnabled(true);
                    mKeyboardView.setKeyboardEnabled(true);
                    removeMainHandler();

                } else {

                    // When a countdown that the background timer was draining resumes here, that
                    // timer is stopped so the two do not both subtract.
                    if (backgroundSeconds != 0) {
                        removeBgHandler();
                    }

                    mFrameLayoutCountDown.setVisibility(View.VISIBLE);
                    mTextViewGameInfo.setVisibility(View.GONE);
                    long seconds = differences / 1000;
                    mTextViewMainCountDown.setText(String.valueOf(seconds));

                    differences = differences - countDownInterval;

                    // Copying the remainder here lets the Solve button and solveGameAnswer tell
                    // whether a countdown was cut short.
                    backgroundSeconds = differences;

                    handler.postDelayed(this, countDownInterval);
                }
            }
        };

        // The first tick comes one full interval after the pick.
        handler.postDelayed(mainCounterRunnable, countDownInterval);

    }

    /**
     * Continues an interrupted countdown without showing it: each second takes 1000 ms off
     * backgroundSeconds and copies the result to differences. At zero the next countdown length is
     * loaded and both timers are stopped.
     */
    private void backgroundTimer() {

        bgCounterRunnable = new Runnable() {
            public void run() {

                if (backgroundSeconds <= 0) {
                    timerIndex = timerIndex + 1;
                    differences = arrCounter[timerIndex] * 1000;
                    removeStopHandler();
                } else {
                    backgroundSeconds = backgroundSeconds - countDownInterval;

                    differences = backgroundSeconds;

                    bgHandler.postDelayed(this, countDownInterval);
                }
            }
        };

        bgHandler.postDelayed(bgCounterRunnable, countDownInterval);
    }


    /**
     * Listens under result/<word id>. Firebase calls onChildAdded for children already present as
     * well as for new ones, so a result written before this screen opened also triggers the move.
     */
    private void winningMoveScreen() {
        mResultListener = mDatabaseReference.child("result").child(mWords.getWord_id()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                String key = dataSnapshot.getKey();

                // Only this user's own result entry is acted on; other players' entries are
                // ignored.
                if (Objects.requireNonNull(key).equals(userId)) {

                    mProgressGameDialog.dismissProgressDialog();

                    String rank = String.valueOf(dataSnapshot.child("rank").getValue());
                    String amount = String.valueOf(dataSnapshot.child("amount").getValue());

                    int numberOfWinners = Integer.parseInt(mWords.getNumber_of_winners());

                    // A rank within the winner count opens the congratulation screen with rank and
                    // amount, unless the game was launched with isPrior, in which case the
                    // well-done screen is shown.
                    if (Integer.parseInt(rank) <= numberOfWinners && !getIntent().getBooleanExtra("isPrior", false)) {
                        Intent intent = new Intent(mContext, TVCCongratulationActivity.class);
                        // These flags clear the back stack, so the player cannot navigate back to
                        // the finished game.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("rank", rank);
                        intent.putExtra("amount", amount);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, TVCWellDoneActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isPrior", getIntent().getBooleanExtra("isPrior", false));
                        startActivity(intent);
                        finish();
                    }
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows the waiting dialog, which stays up until winningMoveScreen finds this user's result.
     * It then writes a winner record with name, time, game date and app version under
     * InitWinner/<word id>/<user id>. Only after that write succeeds are the counters reset, the
     * live-counter entry dropped, the played game recorded and a winner log entry added.
     */
    private void gameComplete() {
        mProgressGameDialog.showProgressDialog();
        String strCurrentGameDate = PrefUtils.getPrefString(mContext, "prf_todays_game_date");
        String strUserName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        Log.e("strCurrentGameDate : ", "===> " + strCurrentGameDate);
        String strCurrentTimeForGame = TimeUtils.getCurrentPstDateTimeForGame();
        // add winner name  model
        Winner mWinner = new Winner();

        mWinner.setName(strUserName);
        mWinner.setTime(strCurrentTimeForGame);
        mWinner.setGameDate(strCurrentGameDate);
        mWinner.setApp_version(Utility.getAppVersionName(mContext));

        String wordid = mWords.getWord_id();

        mDatabaseReference
                .child("InitWinner")
                .child(wordid)
                .child(userId)
                .setValue(mWinner)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            round = 0;
                            timerIndex = 0;
                            removeLiveCount();
                            addPlayedGames(mWords.getWord_id());
                            addWinnerLogEntry(mWords);
                        }
                    }
                });
    }

    /**
     * push() gives each log entry a new unique child key, so repeated entries for the same word do
     * not overwrite each other.
     */
    private void addWinnerLogEntry(Words mWords) {

        String strUserName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        String strCurrentTimeForGame = TimeUtils.getCurrentPstDateTimeForGame();

        WinnerLog mWinnerLog = new WinnerLog();
        mWinnerLog.setApp_version(Utility.getAppVersionName(mContext));
        mWinnerLog.setDevice_type("android");
        mWinnerLog.setName(strUserName);
        mWinnerLog.setTime(strCurrentTimeForGame);
        mWinnerLog.setUid(userId);

        mDatabaseReference.child("winner_log").child(mWords.getWord_id()).push().setValue(mWinnerLog);
    }

    /**
     * Deletes this user's entry from the live counter of the current word.
     */
    private void removeLiveCount() {
        if (mWords != null) {
            mDatabaseReference.child("live_counter")
                    .child(mWords.getWord_id())
                    .child(userId)
                    .removeValue();
        }
    }

    /**
     * Stores the game number under played_games/<user id>/<word id>/game, and only after a
     * successful write saves the word id in "prf_current_game_completed".
     */
    private void addPlayedGames(String wordId) {
        mDatabaseReference
                .child("played_games")
                .child(userId)
                .child(wordId).child("game")
                .setValue(mWords.getGame())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            PrefUtils.putPrefString(mContext, "prf_current_game_completed", mWords.getWord_id());
                        }
                    }
                });
    }

    /**
     * Adds this user under live_counter/<word id>, then listens to that node so the online count
     * shows its number of children, formatted by Utility.withCounterK; if the node does not exist,
     * 0 is shown.
     */
    private void startLivePlayerCount() {
        if (mWords != null) {
            mDatabaseReference.child("live_counter")
                    .child(mWords.getWord_id())
                    .child(userId).child("game")
                    .setValue(mWords.getGame());

            mLiveCounterListener = mDatabaseReference.child("live_counter")
                    .child(mWords.getWord_id())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                Log.e("live counter ", "===> " + dataSnapshot.getChildrenCount());
                                String strK = Utility.withCounterK(dataSnapshot.getChildrenCount());
                                mTextViewRoundPlayerCount.setText("" + strK);
                            } else {
                                mTextViewRoundPlayerCount.setText("0");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }


    }

    /**
     * Leaving the foreground removes this user from the live count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // update live count
        removeLiveCount();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // update live count
        startLivePlayerCount();
    }

    /**
     * Detaches the counter listener added in onStart, so the count view is not updated while
     * stopped and a later onStart does not add a second listener.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLiveCounterListener != null) {
            mDatabaseReference.child("live_counter").child(mWords.getWord_id()).removeEventListener(mLiveCounterListener);
        }
    }

    /**
     * Resets the round state, detaches the result listener, stops the play-time chronometer and
     * cancels both countdowns, so no callback runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        round = 0;
        timerIndex = 0;
        if (mResultListener != null) {
            mDatabaseReference.child("result").child(mWords.getWord_id()).removeEventListener(mResultListener);
        }

        if (mChronometer != null) {
            mChronometer.stop();
        }
        removeStopHandler();
    }

    /**
     * Finishes the activity and stops the chronometer and countdowns straight away; the result
     * listener is detached later, in onDestroy.
     */
    @Override
    public void onBackPressed() {
        finish();
        round = 0;
        timerIndex = 0;

        if (mChronometer != null) {
            mChronometer.stop();
        }
        removeStopHandler();
    }

    /**
     * Cancels both countdown runnables; called when a round starts, when the board is full and
     * when the activity ends.
     */
    public void removeStopHandler() {
        removeMainHandler();
        removeBgHandler();
    }

}
