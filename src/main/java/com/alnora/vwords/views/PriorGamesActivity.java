/*
 * Lists past word games the current user has not played, as a three-column grid. The activity
 * reads the whole "words" node once, and each child is a date key holding word entries. An entry
 * qualifies when its date key joined with its end time is earlier than the current time from
 * TimeUtils. Qualifying entries are sorted and passed to onParseData. For each entry with an empty
 * start date, onParseData checks the user's record under "played_games". mPendingLookups counts
 * the lookups still outstanding, and the last one to answer builds the grid. Tapping a tile stores
 * that game in preferences and opens the game screen flagged as a prior game.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.alnora.vwords.R;
import com.alnora.vwords.comparator.GameComparator;
import com.alnora.vwords.comparator.PriorComparator;
import com.alnora.vwords.models.ReWords;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.wordsModel.Words;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PriorGamesActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btnBack;
    LinearLayout layoutProgress, layoutNoGames;
    Activity mContext;
    /**
     * Every entry whose end time has passed, sorted by GameComparator; lookups refer to entries by
     * index into this list.
     */
    ArrayList<ReWords> allDataWordsList = new ArrayList<>();
    /**
     * The entries left after the played_games lookups, and the list the adapter shows.
     */
    ArrayList<ReWords> mAllDataMainList = new ArrayList<>();
    RecyclerView recyclerViewPrior;
    PriorAdapter priorAdapter;

    /**
     * Filled from preferences in onCreate and used as the path segment for the played_games
     * lookups.
     */
    String strUserUUid = "";
    /**
     * Raised once per lookup started and lowered once per answer received; the grid is built when
     * it drops back to zero.
     */
    int mPendingLookups = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prior_games);
        mContext = PriorGamesActivity.this;

        // Views must be bound before loading, because loadPriorGamesData changes their visibility
        // immediately.
        init();
        strUserUUid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");

        // When offline no read starts and the views keep their layout defaults.
        if (Utility.checkConnection(mContext)){
            allDataWordsList.clear();
            loadPriorGamesData();
        }
    }

    private void init() {
        btnBack = findViewById(R.id.btnBackPriorGames);
        recyclerViewPrior = findViewById(R.id.recycleViewPriorGames);
        layoutProgress = findViewById(R.id.layoutProgressPriorGames);
        layoutNoGames = findViewById(R.id.layoutNoPriorGames);

        recyclerViewPrior.setLayoutManager(new GridLayoutManager(mContext, 3));

        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackPriorGames:
                onBackPressed();
                break;
        }
    }

    private void loadPriorGamesData() {
        try {
            layoutProgress.setVisibility(View.VISIBLE);
            recyclerViewPrior.setVisibility(View.GONE);
            layoutNoGames.setVisibility(View.GONE);

            FirebaseDatabase.getInstance().getReference().child("words")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()){
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    // The words node is two levels deep: outer children are date
                                    // keys, and inner children are parsed as Words entries.
                                    for (DataSnapshot wordSnapshot : snapshot.getChildren()) {
                                        Words singleWord = wordSnapshot.getValue(Words.class);

                                        String currentPstDate = TimeUtils.getCurrentPstDatePriorgames();
                                        // The end moment is built from the outer key, a space and
                                        // the entry's end_time: key "K" with end_time "T" gives "K
                                        // T".
                                        String strEndTime = snapshot.getKey()+" "+singleWord.getEnd_time();

                                        Date currentDate = TimeUtils.strDateToDateFormatPriorGames(currentPstDate);
                                        Date endTime = TimeUtils.strDateToDateFormatPriorGames(strEndTime);
                                        // A game whose end equals the current time does not
                                        // qualify; it must have ended strictly before.
                                        if (endTime.before(currentDate)){
                                            ReWords reWords = new ReWords();
                                            reWords.setGameDate(snapshot.getKey());
                                            reWords.setWordsList(singleWord);
                                            allDataWordsList.add(reWords);
                                        }
                                    }
                                }
                            }
                            // onParseData runs even when no game qualified. With nothing to look up
                            // it shows the no-games view.
                            Collections.sort(allDataWordsList, new GameComparator());

                            onParseData();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // If the words read fails, the no-games view is shown.
                            layoutProgress.setVisibility(View.GONE);
                            recyclerViewPrior.setVisibility(View.GONE);
                            layoutNoGames.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onParseData() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // Only entries with an empty start date are looked up. Any other entry never reaches
        // mAllDataMainList.
        if (allDataWordsList.size()!=0){
            for (int i=0; i<allDataWordsList.size(); i++){
                Words singleWords = allDataWordsList.get(i).getWordsList();
                if (singleWords.getStart_date().isEmpty()){

                    // The anonymous listener needs an effectively final copy of the loop index.
                    int finalI = i;
                    // Database callbacks arrive on the main thread after this method returns, so
                    // the counter holds the full number of lookups before any answer lowers it.
                    mPendingLookups++;
                    mDatabase.child("played_games").child(strUserUUid)
                            .child(singleWords.getWord_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // No record for this word under the user means the game was never
                            // played, so it is kept.
                            if (!snapshot.exists()){
                                mAllDataMainList.add(allDataWordsList.get(finalI));
                            }
                            // The view is built when the last lookup still pending answers,
                            // whichever index it is for.
                            if (--mPendingLookups == 0){
                                layoutProgress.setVisibility(View.GONE);
                                layoutNoGames.setVisibility(View.GONE);
                                recyclerViewPrior.setVisibility(View.VISIBLE);
                                // Answers arrive in any order, so the list is sorted only once
                                // complete. The reverse then puts the comparator's last entry
                                // first.
                                Collections.sort(mAllDataMainList, new PriorComparator());
                                Collections.reverse(mAllDataMainList);
                                if (mAllDataMainList.size()!=0){
                                    priorAdapter = new PriorAdapter(mContext, mAllDataMainList);
                                    recyclerViewPrior.setAdapter(priorAdapter);
                                }else {
                                    // Every looked-up game already had a played record, so nothing
                                    // is shown but the no-games view.
                                    layoutProgress.setVisibility(View.GONE);
                                    recyclerViewPrior.setVisibility(View.GONE);
                                    layoutNoGames.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // A failed lookup switches to the no-games view.
                            layoutProgress.setVisibility(View.GONE);
                            recyclerViewPrior.setVisibility(View.GONE);
                            layoutNoGames.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
        // The counter is still zero when nothing qualified, or when every qualifying entry had a
        // start date.
        if (mPendingLookups == 0){
            layoutProgress.setVisibility(View.GONE);
            recyclerViewPrior.setVisibility(View.GONE);
            layoutNoGames.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Declared as an inner class so it can use the activity's mContext and startActivity.
     */
    public class PriorAdapter extends RecyclerView.Adapter<PriorAdapter.PriorViewHolder>{
        private Activity mActivity;
        private ArrayList<ReWords> mDataset;

        public PriorAdapter(Activity mActivity, ArrayList<ReWords> mDataset) {
            this.mActivity = mActivity;
            this.mDataset = mDataset;
        }

        @NonNull
        @Override
        public PriorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_prior_games, parent, false);
            return new PriorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PriorViewHolder holder, int position) {
            if (mDataset.size()!=0){
                ReWords reWords = mDataset.get(position);
                final Words singleWords = reWords.getWordsList();

                // The tile shows the game value prefixed with "#", so game "12" reads "#12".
                String game = "#"+singleWords.getGame();
                holder.txtGameNumber.setText(game);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen game reaches the next screen through preferences: its date
                        // key and its Words entry serialized as JSON. Only the isPrior flag
                        // travels in the intent.
                        PrefUtils.putPrefString(mContext, "prf_todays_game_date",reWords.getGameDate());
                        PrefUtils.putPrefString(mContext, "prf_todays_game", new Gson().toJson(singleWords));
                        Intent intent = new Intent(mContext, TVCGameActivity.class);
                        intent.putExtra("isPrior", true);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        class PriorViewHolder extends RecyclerView.ViewHolder{
            TextView txtGameNumber;
            PriorViewHolder(@NonNull View itemView) {
                super(itemView);
                txtGameNumber = itemView.findViewById(R.id.txtGameNoRowPriorGames);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back opens the main activity with CLEAR_TOP and NEW_TASK set, then finishes this one, so
        // back never returns to this grid.
        Intent intent = new Intent(mContext, TVCMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
