/*
 * Shows the player's rank and prize after a win and plays the congratulation sound while the
 * screen is visible. It then sends the player on to the chat forum or back to the main screen.
 * Rank and amount arrive as string extras and are written into the views once, in init.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.utilities.GameSoundManager;

public class TVCCongratulationActivity extends TVCBaseActivity implements View.OnClickListener{
    Activity mContext;
    private String rank="", amount="";
    private ImageButton mImageButtonClose;
    private TextView mTextViewRank,mTextViewAmount;
    GameSoundManager gameSoundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvccongratulation);
        mContext = this;
        Intent intent=getIntent();
        if (intent != null) {
            rank = intent.getStringExtra("rank");
            amount = intent.getStringExtra("amount");
            try {
                // Keeps only the text before the first dot, so "25.50" shows as 25 and "25" stays
                // 25.
                amount = amount.split("\\.")[0];
            }catch (NumberFormatException ex){
                amount = intent.getStringExtra("amount");
            }

        }
        init();
    }

    private void init() {
        mImageButtonClose = findViewById(R.id.congrats_imagebutton_close);
        mImageButtonClose.setOnClickListener(this);

        mTextViewRank = findViewById(R.id.congrats_textview_rank);
        mTextViewRank.setText("#"+rank);

        mTextViewAmount = findViewById(R.id.congrats_textview_amount);
        mTextViewAmount.setText(""+amount);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sound is created in onStart and stopped in onPause and on back, with null checks
        // around both stops.
        gameSoundManager = new GameSoundManager(this);
        gameSoundManager.onGameSoundStart("sound_congratulation",true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.congrats_imagebutton_close:
                // The close button opens the chat screen with the action DIRECT_FORUM, which that
                // screen can read from its intent, and then removes this screen.
                Intent directForum = new Intent(mContext, OpenChannelActivity.class);
                directForum.setAction("DIRECT_FORUM");
                startActivity(directForum);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (gameSoundManager != null) {
            gameSoundManager.onGameSoundStop();
        }
        Intent intent = new Intent(mContext, TVCMainActivity.class);
        // CLEAR_TOP with NEW_TASK reuses a running main screen and drops every activity above it,
        // so pressing back there does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
