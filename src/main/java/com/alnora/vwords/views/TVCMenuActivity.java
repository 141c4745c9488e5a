/*
 * Shows the game menu: a back image, six menu rows and three text links, each opening a screen
 * through one click handler. While the menu is in the foreground, it plays the same
 * "sound_registration_home" sound as the registration screen, started in onResume and stopped in
 * onPause.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnora.vwords.R;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.GameSoundManager;

public class TVCMenuActivity extends TVCBaseActivity implements View.OnClickListener {

    Activity mContext;

    private ImageView mImageViewBack;
    private LinearLayout mLayoutChat;
    private LinearLayout mLayoutPayout;
    private LinearLayout mLayoutAbout;
    private LinearLayout mLayoutHowToPlay;
    private LinearLayout mLayoutFeedback;
    private LinearLayout mLayoutSettings;
    private CustomFontTextView mTextViewTerms;
    private CustomFontTextView mTextViewPrivacy;
    private CustomFontTextView mTextViewRules;

    GameSoundManager gameSoundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcmenu);
        mContext = this;

        init();
    }

    /**
     * Every view here registers this activity as its click listener, so each id found here needs a
     * matching case in onClick; an id without one is ignored on click.
     */
    private void init() {
        mImageViewBack = findViewById(R.id.menu_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mLayoutChat = findViewById(R.id.menu_linear_chat);
        mLayoutChat.setOnClickListener(this);
        mLayoutPayout = findViewById(R.id.menu_linear_payout);
        mLayoutPayout.setOnClickListener(this);
        mLayoutAbout = findViewById(R.id.menu_linear_about);
        mLayoutAbout.setOnClickListener(this);
        mLayoutHowToPlay = findViewById(R.id.menu_linear_howtoplay);
        mLayoutHowToPlay.setOnClickListener(this);
        mLayoutFeedback = findViewById(R.id.menu_linear_feedback);
        mLayoutFeedback.setOnClickListener(this);
        mLayoutSettings = findViewById(R.id.menu_linear_settings);
        mLayoutSettings.setOnClickListener(this);

        mTextViewTerms = findViewById(R.id.menu_textview_terms);
        mTextViewTerms.setOnClickListener(this);
        mTextViewPrivacy = findViewById(R.id.menu_textview_privacy);
        mTextViewPrivacy.setOnClickListener(this);
        mTextViewRules = findViewById(R.id.menu_textview_rules);
        mTextViewRules.setOnClickListener(this);
    }

    // *********************
    // Sound Effect
    // *********************

    @Override
    protected void onResume() {
        super.onResume();

        // A new manager and the same sound as the registration screen are started on every resume.
        gameSoundManager = new GameSoundManager(this);
        gameSoundManager.onGameSoundStart("sound_registration_home", true);
    }

    /**
     * Only calls super; the sound is stopped in onPause instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No null check is needed: onResume always runs before onPause and sets the manager.
        gameSoundManager.onGameSoundStop();
    }

    // *********************
    // Click Event
    // *********************

    @Override
    public void onClick(View v) {
        // Only the chat row finishes the menu when opening its screen, so Back from chat does not
        // return here. Every other target opens on top, and Back returns to the menu. The back
        // image goes through onBackPressed, which closes the menu.
        switch (v.getId()) {
            case R.id.menu_imageview_back:
                onBackPressed();
                break;
            case R.id.menu_linear_chat:
                startActivity(new Intent(mContext, OpenChannelActivity.class));
                finish();
                break;
            case R.id.menu_linear_payout:
                startActivity(new Intent(mContext, TVCPayoutActivity.class));
                break;
            case R.id.menu_linear_about:
                startActivity(new Intent(mContext, TVCAboutActivity.class));
                break;
            case R.id.menu_linear_howtoplay:
                startActivity(new Intent(mContext, TVCHowToPlayActivity.class));
                break;
            case R.id.menu_linear_feedback:
                startActivity(new Intent(mContext, TVCFeedbackActivity.class));
                break;
            case R.id.menu_linear_settings:
                startActivity(new Intent(mContext, TVCSettingsActivity.class));
                break;
            case R.id.menu_textview_terms:
                startActivity(new Intent(mContext, TVCTermsActivity.class));
                break;
            case R.id.menu_textview_privacy:
                startActivity(new Intent(mContext, TVCPolicyActivity.class));
                break;
            case R.id.menu_textview_rules:
                startActivity(new Intent(mContext, TVCRulesActivity.class));
                break;
        }
    }

    /**
     * Runs the default back handling, then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
