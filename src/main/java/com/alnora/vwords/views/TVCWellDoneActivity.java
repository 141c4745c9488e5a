/*
 * Shows the result screen for the current game: a list of paid winners and the user's own
 * finishing time. onCreate reads the stored game JSON to get the game id, then getWinnersResults
 * reads that game's results from Firebase Realtime Database. Non-empty winner lists are sorted and
 * inflated into rows by getActualTimeOfWinners. Either way setCurrentWinnerTime then reads the
 * user's own entry. The "isPrior" intent extra switches to a plain background, hides the winner
 * list, and measures the user's time from their tracked start instead of the game date. Every time
 * is formatted by returnTimerFormat, and the close and wood buttons both leave for the forum.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnora.vwords.R;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.comparator.WinnerRankComparatorWD;
import com.alnora.vwords.models.WinnerResult;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.wordsModel.Words;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TVCWellDoneActivity extends TVCBaseActivity implements View.OnClickListener {

    RelativeLayout bg_well_done;
    Activity mContext;
    ImageButton mImageButtonClose;
    ImageView mImageViewWood;

    GameSoundManager gameSoundManager;
    String currentGameWord = "";
    Words mWords;
    /**
     * Gson needs this runtime Type to deserialize the stored game JSON into a Words object.
     */
    Type typeWords = new TypeToken<Words>() {
    }.getType();

    DatabaseReference dbRef;

    TextView txtWinnerRank,txtWinnerUsername,txtWinnerTime,txtCurrentWinnerTime;
    /**
     * Both start empty and are filled in onCreate; currentGameId keys every "result" lookup, and
     * strUserId picks the user's own entry under it.
     */
    String strUserId = "",currentGameId = "";
    LinearLayout layoutAddViewResult;
    /**
     * Filled once per onCreate by getWinnersResults and never cleared, so the winner rows are
     * built from a single read.
     */
    ArrayList<WinnerResult> resultArrayList = new ArrayList<>();
    ProgressBar progressBar;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcwell_done);
        mContext = this;
        init();
        strUserId = PrefUtils.getPrefString(mContext,"prf_auth_userid_user");
        currentGameWord = PrefUtils.getPrefString(mContext, "prf_todays_game");
        // With no stored game nothing is fetched, and the screen keeps only its static layout.
        if (!currentGameWord.isEmpty()){
            mWords = new Gson().fromJson(currentGameWord, typeWords);
            currentGameId = mWords.getWord_id();
            getWinnersResults();
        }
    }

    private void getWinnersResults(){


        // Coming from the prior screen the background changes at once, before any data arrives.
        if(getIntent().getBooleanExtra("isPrior",false)){
            bg_well_done.setBackground(getResources().getDrawable(R.drawable.new_well_done_plain_bg));
        }

        progressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        txtCurrentWinnerTime.setVisibility(View.GONE);
        dbRef = FirebaseDatabase.getInstance().getReference();
        // A single-value listener reads result/<gameId> once; each child is one user's entry keyed
        // by user id.
        dbRef.child("result").child(currentGameId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // This is the key of the node read, the game id, and it is passed into
                            // WinnerResult in that slot for every winner.
                            String date = dataSnapshot.getKey();
                            for (DataSnapshot  userData: dataSnapshot.getChildren()) {
                                String strAmount = String.valueOf(userData.child("amount").getValue());
                                String strNonWinner = String.valueOf(userData.child("non_winner").getValue());
                                // A missing non_winner value prints as "null" and is treated as
                                // "0.00".
                                if(strNonWinner.equalsIgnoreCase("null")){
                                    strNonWinner = "0.00";
                                }
                                // An entry counts as a winner only when its amount text differs
                                // from non_winner: amount "0.00" with no non_winner is skipped,
                                // while "5.00" is kept. The comparison is on text, so "0" and
                                // "0.00" count as different.
                                if(!(strAmount.equalsIgnoreCase(strNonWinner))){

                                    String strWinnerUserId = userData.getKey();
                                    String strWinnerAmount = String.valueOf(userData.child("amount").getValue());
                                    String strWinnerName = String.valueOf(userData.child("name").getValue());
                                    String strWinnerRank = String.valueOf(userData.child("rank").getValue());
                                    String strWinnerTime = String.valueOf(userData.child("time").getValue());
                                    // The milliseconds are taken from the raw time before it is
                                    // reformatted on the next lines and kept as a separate string
                                    // for display.
                                    String strMillisSeconds = TimeUtils.getMilliSeconds3Digit(strWinnerTime);
                                    String strWinnerDate = String.valueOf(userData.child("date").getValue());
                                    String strWinnerGame = String.valueOf(userData.child("game").getValue());
                                    strWinnerTime = TimeUtils.getWellDoneTimeFormatDate(strWinnerTime);
                                    WinnerResult winnerResult = new WinnerResult(strWinnerAmount,strWinnerName,strWinnerRank,strWinnerUserId,date,strWinnerTime,strMillisSeconds,strWinnerDate,strWinnerGame);
                                    resultArrayList.add(winnerResult);
                                }

                            }

                            // With no qualifying winners, no rows are added and the user's own
                            // time is fetched straight away.
                            if(resultArrayList.size()!= 0){

                                // Sorted before rows are inflated, since rows are added to the
                                // layout in list order.
                                Collections.sort(resultArrayList, new WinnerRankComparatorWD());

                                getActualTimeOfWinners();
                            } else {
                                setCurrentWinnerTime();
                            }

                            progressBar.setVisibility(View.GONE);
                            // With "isPrior" the winner list stays hidden even though its rows
                            // were built; only the user's own time shows.
                            if(getIntent().getBooleanExtra("isPrior",false)){
                                scrollView.setVisibility(View.GONE);
                            }else {
                                scrollView.setVisibility(View.VISIBLE);
                            }

                            txtCurrentWinnerTime.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds one row per winner, in sorted order. Each winner's elapsed time is their finish time
     * minus the game's date value, both parsed by TimeUtils. The txtWinner fields point at the
     * newest row only; they are reused for each iteration.
     */
    private void getActualTimeOfWinners(){
        for (WinnerResult winnerResult:resultArrayList) {
            View view = getLayoutInflater().inflate(R.layout.layout_winner_result_welldone,null);
            txtWinnerRank = view.findViewById(R.id.txtWinnerRankWellDone);
            txtWinnerUsername = view.findViewById(R.id.txtWinnerUsernameWellDone);
            txtWinnerTime = view.findViewById(R.id.txtWinnerTimeWellDone);

            Log.e("dateStart Before : ","===>"+winnerResult.getGameDate());
            Log.e("dateEnd Before : ", "===>" +winnerResult.getTime());
            Date dateStart = TimeUtils.strDateToDateFormat(winnerResult.getGameDate());
            Date dateEnd = TimeUtils.strDateToDateFormat(winnerResult. getTime());
            String strMillisSeconds = winnerResult.getStrMillisSeconds();
            Log.e("dateStart After : ","===>"+dateStart);
            Log.e("dateEnd After : ", "===>" +dateEnd);
            // Whole-second difference between the two parsed dates; the milliseconds shown come
            // from strMillisSeconds, not from this value.
            long mills = dateEnd.getTime() - dateStart.getTime();

            String strHourMinWinner = returnTimerFormat(mills,strMillisSeconds);


            txtWinnerRank.setText("#"+winnerResult.getRank());
            txtWinnerUsername.setText(winnerResult.getName());
            txtWinnerTime.setText(strHourMinWinner);
            layoutAddViewResult.addView(view);
        }

        // Called after all rows are added so the user's own time is looked up once the list is
        // built.
        setCurrentWinnerTime();
    }

    /**
     * Reads result/<gameId>/<userId>; if the user has no entry nothing is shown for them.
     * Otherwise the official time is measured from the entry's game date, or, with "isPrior", the
     * actual time is measured from their tracked start.
     */
    private void setCurrentWinnerTime(){
        FirebaseDatabase.getInstance().getReference().child("result")
                .child(currentGameId).child(strUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    String strEndTime = String.valueOf(dataSnapshot.child("time").getValue());

                    if(getIntent().getBooleanExtra("isPrior",false)){
                        setActualTimeWhenComeFromPriorScreen(strEndTime);
                    }else {
                        String gameDate  = String.valueOf(dataSnapshot.child("date").getValue());
                        String gameName  = String.valueOf(dataSnapshot.child("game").getValue());
                        String strMillisSeconds = TimeUtils.getMilliSeconds3Digit(strEndTime);

                        strEndTime = TimeUtils.getWellDoneTimeFormatDate(strEndTime);
                        Date dateStart = TimeUtils.strDateToDateFormat(gameDate);
                        Date dateEnd = TimeUtils.strDateToDateFormat(strEndTime);
                        // Elapsed time runs from the entry's date value to its reformatted time
                        // value, the same rule used for winner rows.
                        long mills = dateEnd.getTime() - dateStart.getTime();
                        String strHourMinSec = returnTimerFormat(mills,strMillisSeconds);
                        txtCurrentWinnerTime.setVisibility(View.VISIBLE);

                        txtCurrentWinnerTime.setText("Your Official Time"+"\n"+strHourMinSec);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads game_start_tracking/<userId>/<gameId> for the user's own start_time and measures from
     * it to the end time passed in. If no tracking entry exists the user's time stays unset.
     */
    private void setActualTimeWhenComeFromPriorScreen(String strEndTime){
        dbRef = FirebaseDatabase.getInstance().getReference();
        Log.e("currentGameId : ", "" +currentGameId);
        Log.e("strUserId : ", "" +strUserId);
        dbRef.child("game_start_tracking").child(strUserId)
                .child(currentGameId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("dataSnapshot : ", "" +dataSnapshot);
                if(dataSnapshot.exists()){
                    String strStartTime = String.valueOf(dataSnapshot.child("start_time").getValue());
                    String strMillisSeconds = TimeUtils.getMilliSeconds3Digit(strEndTime);
                    String strEndTimeFormatted = TimeUtils.getWellDoneTimeFormatDate(strEndTime);
                    // The start time is in its own stored format, so it is converted with the
                    // tracking-specific formatter before parsing.
                    strStartTime = TimeUtils.getTrackingStartDateFormat(strStartTime);
                    Date dateStart = TimeUtils.strDateToDateFormat(strStartTime);
                    Date dateEnd = TimeUtils.strDateToDateFormat(strEndTimeFormatted);
                    long mills = dateEnd.getTime() - dateStart.getTime();
                    String strHourMinSec = returnTimerFormat(mills,strMillisSeconds);
                    txtCurrentWinnerTime.setVisibility(View.VISIBLE);
                    txtCurrentWinnerTime.setText("Your Actual Time"+"\n"+strHourMinSec);


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("Error",databaseError.getMessage());
            }
        });
    }

    /**
     * Must run before getWinnersResults, which uses these views inside its callbacks.
     */
    private void init() {
        bg_well_done = findViewById(R.id.bg_well_done);
        mImageButtonClose = findViewById(R.id.welldone_imagebutton_close);
        mImageViewWood = findViewById(R.id.welldone_imageview_wood);
        layoutAddViewResult = findViewById(R.id.layoutAddViewWellDone);
        txtCurrentWinnerTime = findViewById(R.id.txtCurrentWinnerTimeWellDone);
        progressBar = findViewById(R.id.progressBarWelldone);
        scrollView = findViewById(R.id.scrollViewWellDone);
        mImageButtonClose.setOnClickListener(this);
        mImageViewWood.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both the close button and the wood image open the forum the same way and finish this
        // screen.
        switch (v.getId()) {
            case R.id.welldone_imagebutton_close:

                Intent intent_welldone_close = new Intent(mContext, OpenChannelActivity.class);
                intent_welldone_close.setAction("DIRECT_FORUM");
                startActivity(intent_welldone_close);
                finish();

                break;
            case R.id.welldone_imageview_wood:

                Intent intent_welldone_forum = new Intent(mContext, OpenChannelActivity.class);
                intent_welldone_forum.setAction("DIRECT_FORUM");
                startActivity(intent_welldone_forum);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new sound manager is made on each start and stopped in onPause, so the sound plays
        // only while the screen is visible.
        gameSoundManager = new GameSoundManager(this);
        gameSoundManager.onGameSoundStart("sound_welldone", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the main screen is then started with
        // CLEAR_TOP and NEW_TASK, so back leads there, not to the game screen.
        super.onBackPressed();
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
        Intent intentBackPressed = new Intent(mContext, TVCMainActivity.class);
        intentBackPressed.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentBackPressed);
        finish();
    }


    /**
     * Splits the elapsed millis into two-digit hours, minutes and seconds, then drops leading zero
     * units. For example, 3,725,000 gives "01h:02m:05s:<ms>ms", 65,000 gives "01m:05s:<ms>ms", and
     * 7,000 gives "07s:<ms>ms". The milliseconds text is appended as given.
     */
    private String returnTimerFormat(long mills,String strMillisSeconds) {
        String strHour, strMin,strSec;
        String finalTime = "";
        // Hours are not wrapped at 24, so 90,000,000 ms shows as "25h:00m:00s".
        int hours = (int) (mills / (1000 * 60 * 60));
        int mins = (int) (mills / (1000 * 60) % 60);
        int secs = (int) (mills / 1000 % 60);

        if(hours<10){
            strHour = "0"+hours;
        }else {
            strHour = String.valueOf(hours);
        }

        if(mins<10){
            strMin = "0"+mins;
        }else {
            strMin = String.valueOf(mins);
        }

        if(secs<10){
            strSec = "0"+secs;
        }else {
            strSec = String.valueOf(secs);
        }

        // The padded strings are compared rather than the ints, so a unit is dropped only when it
        // is exactly "00".
        if (strHour.equalsIgnoreCase("00") && strMin.equalsIgnoreCase("00")) {
            finalTime = strSec + "s" + ":" + strMillisSeconds +"ms";
        }
        else if (strHour.equalsIgnoreCase("00")) {
            finalTime = strMin + "m" + ":"
                    + strSec + "s" + ":" + strMillisSeconds +"ms";
        } else {
            finalTime = strHour + "h" + ":" + strMin + "m" + ":"
                    + strSec + "s" + ":" + strMillisSeconds +"ms";
        }

        return  finalTime;
    }

}
