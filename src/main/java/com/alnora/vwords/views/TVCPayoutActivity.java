/*
 * Shows a game's prize breakdown: total prize, winner count, an amount for each top rank and an
 * equal share for the remaining winners. onCreate reads the current game as JSON from preferences.
 * When that JSON is present, it is parsed into Words and setFromGamePayout looks up that word's
 * node for the current game date. When it is empty, or that lookup finds nothing or fails,
 * getFromPayout reads the shared payout node instead. Either reader fills mListTopPrize and
 * topCount, computes the share and hands both to PayoutAdapter through mPayoutModel. Without a
 * connection neither read starts and only the progress bar is hidden.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnora.vwords.R;
import com.alnora.vwords.adapters.PayoutAdapter;
import com.alnora.vwords.models.PayoutModel;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.wordsModel.Top;
import com.alnora.vwords.wordsModel.WinnerCriteria;
import com.alnora.vwords.wordsModel.Words;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TVCPayoutActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewTotalWinners, mTextViewTotalPrize, mTextViewOtherStart, mTextViewOtherEnd, mTextViewOtherPrize;
    private LinearLayout mLayoutOtherStar;
    private ProgressBar mProgressBar;
    private PayoutAdapter mPayoutAdapter;
    Words currentListWords;
    /**
     * totalWinners holds the stored game's winner count and totalWinnersDefault the payout node's;
     * whichever path computes last shows its value as the end of the range row.
     */
    String  totalWinners = "", totalWinnersDefault = "";
    TextView txtRestPoints;
    String currentGameWord = "";
    String dateNow = "";
    Activity mContext;
    Type typeWord;
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();
    private RecyclerView mRecyclerViewTop;
    /**
     * Top-rank amounts in read order, plus the single remaining share when exactly one winner is
     * left outside the top ranks.
     */
    private ArrayList<Double> mListTopPrize = new ArrayList<>();
    private PayoutModel mPayoutModel = new PayoutModel();
    /**
     * Kept as a double so the remaining share divides without integer truncation; 100 split over 3
     * winners gives 33.33..., which is shown as 33.
     */
    double winners ;
    /**
     * Never reset; the fallback to getFromPayout happens only before setFromGamePayout's loop has
     * run, so counting starts from zero on whichever path computes.
     */
    private int topCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcpayout);
        init();

        // Assigned after init(), but mContext is only used inside database callbacks, which run
        // later.
        mContext = this;
        typeWord = new TypeToken<Words>() {}.getType();

        // An empty preference selects the shared payout node; otherwise the JSON must parse into
        // Words.
        currentGameWord = PrefUtils.getPrefString(mContext, "prf_todays_game");
        dateNow = TimeUtils.currentPSTNextGame();

        if (Utility.checkConnection(mContext)) {
            if (currentGameWord.isEmpty()) {
                getFromPayout();
            } else {
                currentListWords = new Gson().fromJson(currentGameWord, typeWord);
                setFromGamePayout(currentListWords);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setFromGamePayout(Words mGameModel) {

        // Stored before the network read, so the word id is recorded even when the read falls back
        // to the payout node.
        PrefUtils.putPrefString(mContext, "prf_is_payout_displayed", mGameModel.getWord_id());

        double prize  = Double.parseDouble(mGameModel.getPrize());
        // %.0f drops decimals with rounding, so 1500.6 shows as 1501.
        mTextViewTotalPrize.setText(String.format("%.0f", prize));
        // Shown at once from the stored game; if the fallback runs, getFromPayout overwrites these
        // views and winners.
        totalWinners = mGameModel.getNumber_of_winners();
        mTextViewTotalWinners.setText(totalWinners);
        winners = Double.parseDouble(totalWinners);

        String wordId = mGameModel.getWord_id();
        // Reads words/<dateNow>/<wordId> once. If that node does not exist or the read fails, the
        // generic payout node is shown instead.
        mDatabaseReference.child("words").child(dateNow).child(wordId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    Words mGameModel = dataSnapshot.getValue(Words.class);
                    String nonWinner = mGameModel.getNon_winner();

                    WinnerCriteria criteria = mGameModel.getWinner_criteria();
                    // Other is a pool split equally among the winners outside the top ranks.
                    double otherPrize = Double.parseDouble(criteria.getOther());

                    for (Top top : criteria.getTop()) {

                        topCount = topCount + 1;
                        double topAmount = Double.parseDouble(String.valueOf(top.getAmount()));
                        mListTopPrize.add(topAmount);
                    }

                    // Example: 10 winners, 3 top entries and Other 700 give 700 / 7 = 100 each,
                    // shown for ranks 4 to 10.
                    double others = otherPrize / (winners - topCount);

                    // With two or more remaining winners, the range row "start to end: amount" is
                    // shown. With exactly one, that single share is appended as an extra top row
                    // and the range row is hidden; with none, there is no share to show.
                    if ((winners - topCount) > 1) {
                        mLayoutOtherStar.setVisibility(View.VISIBLE);
                    } else {
                        if ((winners - topCount) == 1) {
                            mListTopPrize.add(others);
                        }
                        mLayoutOtherStar.setVisibility(View.GONE);
                    }

                    mProgressBar.setVisibility(View.GONE);
                    txtRestPoints.setText("REST : "+nonWinner);
                    mTextViewOtherPrize.setText(String.format("%.0f", others));
                    // The range starts just after the listed rows; when a lone share was appended,
                    // the row is hidden anyway.
                    mTextViewOtherStart.setText(mListTopPrize.size() + 1 + "");
                    mTextViewOtherEnd.setText(totalWinners);
                    mPayoutModel.setOthersPrize(others);
                    mPayoutModel.setListTopPrize(mListTopPrize);
                    mPayoutAdapter = new PayoutAdapter(TVCPayoutActivity.this, mPayoutModel);
                    mRecyclerViewTop.setAdapter(mPayoutAdapter);

                } else {
                    // Nothing has been added to topCount or mListTopPrize yet, so the fallback
                    // computes from a clean state.
                    getFromPayout();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getFromPayout();
            }
        });

    }

    private void init() {

        txtRestPoints = findViewById(R.id.payout_textview_restStart);
        mImageViewBack = findViewById(R.id.payout_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mProgressBar = findViewById(R.id.payout_progressbar_load);
        mLayoutOtherStar = findViewById(R.id.payout_linear_otherStar);
        mTextViewTotalPrize = findViewById(R.id.payout_textview_totalPrize);
        mTextViewTotalWinners = findViewById(R.id.payout_textview_totalWinners);
        mTextViewOtherStart = findViewById(R.id.payout_textview_otherStart);
        mTextViewOtherEnd = findViewById(R.id.payout_textview_otherEnd);
        mTextViewOtherPrize = findViewById(R.id.payout_textview_otherAmount);
        mRecyclerViewTop = findViewById(R.id.payout_recycler_top);

        mRecyclerViewTop.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewTop.setNestedScrollingEnabled(true);

    }

    /**
     * Reads the shared payout node once and applies the same split as setFromGamePayout. Each
     * value is turned into a string and then parsed, so amounts stored as numbers or as text both
     * convert.
     */
    private void getFromPayout() {
        mDatabaseReference.child("payout").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                String nonWinner = String.valueOf(dataSnapshot.child("non_winner").getValue());
                String prize = String.valueOf(dataSnapshot.child("prize").getValue());
                // Unlike the game path, this prize is shown exactly as read, without rounding.
                mTextViewTotalPrize.setText(prize);
                totalWinnersDefault = String.valueOf(dataSnapshot.child("number_of_winners").getValue());
                mTextViewTotalWinners.setText(totalWinnersDefault);
                winners = Double.parseDouble(totalWinnersDefault);

                // Example: number_of_winners 4, two top children and Other 60 give 60 / 2 = 30,
                // shown on the range row for ranks 3 to 4.
                double otherPrize = Double.parseDouble(String.valueOf(dataSnapshot.child("winner_criteria").child("Other").getValue()));
                for (DataSnapshot ds : dataSnapshot.child("winner_criteria").child("top").getChildren()) {

                    topCount = topCount + 1;
                    double topAmount = Double.parseDouble(String.valueOf(ds.child("amount").getValue()));
                    mListTopPrize.add(topAmount);
                }

                double others = otherPrize / (winners - topCount);

                if ((winners - topCount) > 1) {
                    mLayoutOtherStar.setVisibility(View.VISIBLE);
                } else {
                    if ((winners - topCount) == 1) {
                        mListTopPrize.add(others);
                    }
                    mLayoutOtherStar.setVisibility(View.GONE);
                }

                mProgressBar.setVisibility(View.GONE);
                txtRestPoints.setText("Rest : "+nonWinner);
                mTextViewOtherPrize.setText(String.format("%.0f", others));
                mTextViewOtherStart.setText(mListTopPrize.size() + 1 + "");
                mTextViewOtherEnd.setText(totalWinnersDefault);

                mPayoutModel.setOthersPrize(others);
                mPayoutModel.setListTopPrize(mListTopPrize);
                mPayoutAdapter = new PayoutAdapter(mContext, mPayoutModel);
                mRecyclerViewTop.setAdapter(mPayoutAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Only the spinner is hidden; any values the game path already put on screen stay
                // as they are.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.payout_imageview_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
}
