/*
 * Shows the how-to-play instructions as a vertical list and returns to the previous screen from a
 * back icon. init builds the five instruction strings and hands them to HowToPlayAdapter through a
 * RecyclerView, and the icon's click routes to the same back handling as the system back button.
 */
package com.alnora.vwords.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alnora.vwords.R;
import com.alnora.vwords.adapters.HowToPlayAdapter;

import java.util.ArrayList;

public class TVCHowToPlayActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private RecyclerView mRecyclerViewInstruction;
    private ArrayList<String> mListHowToPlay = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvchow_to_play);
        init();
    }

    private void init() {

        mImageViewBack = findViewById(R.id.howtoplay_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mRecyclerViewInstruction = findViewById(R.id.howtoplay_recycler_instuctions);
        mRecyclerViewInstruction.setLayoutManager(new LinearLayoutManager(this));
        // The list content is fixed once set, so the RecyclerView's size does not depend on its
        // adapter contents.
        mRecyclerViewInstruction.setHasFixedSize(true);

        mListHowToPlay.add("Create an account and select two consonants and one vowel to start at the beginning of each game (you can change under SETTINGS).");
        mListHowToPlay.add("Join the daily games.");
        mListHowToPlay.add("At randomly selected intervals of 1 to 10 seconds, choose a new letter (penalty-free).");
        mListHowToPlay.add("At any time, click \"Solve\" to fill in the missing letters to complete the word puzzle and click \u201cEnter\u201d.");
        mListHowToPlay.add("Solve three rounds and compete for game points.");
        // The adapter gets the list after all five strings are added, so it sees every step from
        // the start.
        mRecyclerViewInstruction.setAdapter(new HowToPlayAdapter(this, mListHowToPlay));
    }


    @Override
    public void onClick(View v) {

        // Only the back icon is registered with this listener; other ids fall through with no
        // action.
        switch (v.getId()) {

            case R.id.howtoplay_imageview_back:
                onBackPressed();
                break;

        }

    }




    @Override
    public void onBackPressed() {
        // finish is called after the default handling so this screen is always closed.
        super.onBackPressed();
        finish();
    }
}
