/*
 * Runs the home screen of a timed word game. It resets the saved game choice, reads upcoming games
 * from the Firebase realtime database, and drops those whose end time has passed or that already
 * have a played_games record for the user. It then shows a countdown to the earliest remaining
 * game, a join button while that game runs, or a waiting message. The chosen game is written to
 * shared preferences as Gson JSON before any timer starts. Alongside this it keeps live listeners
 * on the user's cashout requests and on at most one leaderboard at a time (all-time from wallet or
 * weekly from weekly), marking equal totals with "(T)". Those listeners and the countdown are
 * released in onDestroy; the SendBird login, profile sync and Branch session run beside the game
 * flow without feeding it.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.squareup.picasso.Picasso;
import com.alnora.vwords.R;
import com.alnora.vwords.adapters.LeaderBoardAdapter;
import com.alnora.vwords.adapters.WeeklyLeaderBoardAdapter;
import com.alnora.vwords.comparator.GameDateComparator;
import com.alnora.vwords.comparator.LeaderBoardComparator;
import com.alnora.vwords.comparator.WeeklyLeaderBoardComparator;
import com.alnora.vwords.models.CashoutRequest;
import com.alnora.vwords.models.LeaderBoard;
import com.alnora.vwords.models.ReWords;
import com.alnora.vwords.models.WeeklyLeaderBoard;
import com.alnora.vwords.services.TrackingData;
import com.alnora.vwords.utilities.BorderedTextView;
import com.alnora.vwords.utilities.ConnectionManager;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.PopUpCashoutDialog;
import com.alnora.vwords.utilities.PopUpErrorDialog;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ProgressRotateDialog;
import com.alnora.vwords.utilities.SharingUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.wordsModel.Words;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TVCMainActivity extends TVCBaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept as the context for preferences, dialogs, intents and adapters.
     */
    Activity mContext;
    private CustomFontTextView mButtonToTheGame;
    private ImageView mImageButtonMenu, mImageButtonShare;
    private LinearLayout mLayoutSocial,btnMainCashoutGo;
    private ImageView mImageViewFacebook, mImageViewTwitter, mImageViewInstagram;

    FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root reference shared by the cashout and leaderboard listeners; onDestroy removes them
     * through child paths of this same reference, so those paths must match the ones used when
     * adding.
     */
    DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();
    LeaderBoardAdapter leaderBoardAdapter;
    WeeklyLeaderBoardAdapter weeklyLeaderBoardAdapter;

    CustomFontTextView mTextViewInfo;
    CustomFontTextView mTextViewCountDownTimer;

    private CustomFontTextView mTextViewAmount,mTextViewRank;
    private CustomFontTextView mTextViewSendInvite;
    private ImageView mImageViewAllLead, mImageViewWeekLead;
    private ProgressBar mProgressBarLeadLoad;
    private BorderedTextView mTextViewUsername;
    private ImageView mImageViewAvatar;
    private RelativeLayout mRelativeLayoutProfile;
    private RecyclerView mRecyclerViewLeaderBoard;
    RelativeLayout btnPlayPriorGames;
    /**
     * Date key of the games node read by the current-date lookup, recomputed each time that lookup
     * runs.
     */
    String dateNow;
    /**
     * Filled from preferences in onCreate; userID holds the stored phone number and serves as the
     * SendBird user id, while strUserUUid below is the database user key.
     */
    String avatar = "",userID="",userFullname = "",userName = "";
    private SharingUtils mSharingUtils;
    ProgressRotateDialog progressRotateDialog;
    /**
     * Games under the current date key whose end has not passed; callbacks index into it by
     * position, so it must not be reordered or cleared while its played-game reads are pending.
     */
    ArrayList<ReWords> mWordsList = new ArrayList<>();
    /**
     * The unplayed subset of mWordsList, filled in whatever order the reads answer and sorted
     * before its first entry is picked.
     */
    ArrayList<ReWords> mWordsMainList = new ArrayList<>();
    /**
     * Games gathered across every date from TimeUtils.nextGameDateList, used when the current date
     * yields no unplayed game.
     */
    ArrayList<ReWords> allWordsList = new ArrayList<>();
    /**
     * The unplayed subset of allWordsList, sorted the same way before its first entry is picked.
     */
    ArrayList<ReWords> allWordsMainList = new ArrayList<>();
    /**
     * The launching intent's action, or empty when it has none; compared against "CHAT_HOME".
     */
    String strAction = "";
    /**
     * Database key of the signed-in user, used as the path segment under users, played_games and
     * cashout_request.
     */
    String strUserUUid = "";
    /**
     * Either "all" or "week", set by the two leaderboard loaders; onClick uses it to ignore a tap
     * on the board already shown.
     */
    private String whichBoard = "all";
    /**
     * Wallet entries with a nonzero total, rebuilt on every wallet change.
     */
    private ArrayList<LeaderBoard> mListLeaderBoard = new ArrayList<LeaderBoard>();
    /**
     * The ranked all-time rows handed to LeaderBoardAdapter.
     */
    private ArrayList<LeaderBoard> mFinalLeaderBoard = new ArrayList<LeaderBoard>();
    /**
     * Raw weekly entries, one per user per game, before totals are summed.
     */
    private ArrayList<WeeklyLeaderBoard> mainWeeklyList = new ArrayList<WeeklyLeaderBoard>();
    /**
     * The ranked weekly rows handed to WeeklyLeaderBoardAdapter.
     */
    private ArrayList<WeeklyLeaderBoard> mainFinalWeeklyList = new ArrayList<WeeklyLeaderBoard>();
    /**
     * One entry per user, holding that user's summed weekly total.
     */
    private ArrayList<WeeklyLeaderBoard> weeklyArrayList = new ArrayList<WeeklyLeaderBoard>();
    PopUpErrorDialog popUpErrorDialog;
    PopUpToastDialog popUpToastInternetDialog,popUpToastAllWinners;
    PopUpCashoutDialog popUpCashoutDialog;
    TrackingData mTrackingData;
    // The persistent listeners and the running countdown, released when the screen is destroyed.
    ValueEventListener mCashoutListener, mWalletListener, mWeeklyListener;
    CountDownTimer mCountDownTimer;
    // How many of the played-game reads of the current pass have answered.
    int mWordsAnswered = 0, allWordsAnswered = 0;

    /**
     * Preferences are reset and read before any network call, so a game chosen in an earlier
     * session cannot be picked up. The three reads start only when a connection is present, and
     * init runs in both cases so views and click handlers are always wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcmain);

        mContext = this;
        progressRotateDialog = new ProgressRotateDialog(mContext);
        mSharingUtils = new SharingUtils(mContext);
        mTrackingData = new TrackingData(mContext);
        popUpErrorDialog = new PopUpErrorDialog(mContext);
        popUpCashoutDialog = new PopUpCashoutDialog(mContext,
                "Your withdrawal request failed. Please resubmit with your PayPal email in Cash Out.");
        popUpToastInternetDialog = new PopUpToastDialog(mContext, "No Internet Connection.");
        popUpToastAllWinners = new PopUpToastDialog(mContext,
                "All winners for today's contest have been declared. You can still play, but have no chance to win a prize.");

        // A token is requested only when none is stored; the request answers later, so
        // updateUserLoginTime may still write an empty fcm_token on this launch.
        if(PrefUtils.getPrefString(mContext,"prf_fcm_token").isEmpty()){
            getReFCMToken();
        }

        // These four keys hold the chosen game; clearing them means no game is stored until this
        // pass picks one again.
        PrefUtils.putPrefString(mContext, "prf_todays_game_date","");
        PrefUtils.putPrefString(mContext, "prf_todays_game","");
        PrefUtils.putPrefString(mContext, "prf_no_word","");
        PrefUtils.putPrefString(mContext, "prf_rewords_list","");

        PrefUtils.putPrefBoolean(mContext, "prf_user_logged_in", true);
        strUserUUid = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        userID = PrefUtils.getPrefString(mContext, "prf_auth_phone_number_user");
        userFullname = PrefUtils.getPrefString(mContext, "prf_auth_user_name");
        userName = PrefUtils.getPrefString(mContext, "prf_auth_user_username");
        avatar = PrefUtils.getPrefString(mContext, "prf_auth_user_avatar");

        // The action is copied into a non-null string so the later equalsIgnoreCase checks never
        // run on null.
        Intent intent = getIntent();
        if (intent.getAction() != null) {
            strAction = intent.getAction();
        }
        allWordsList.clear();
        allWordsMainList.clear();
        mWordsList.clear();
        mWordsMainList.clear();

        // The fallback path in currentGameNotAvailableStart reads allWordsList, which the first
        // call here fills only as its reads answer.
        if (Utility.checkConnectionNoToast(mContext)) {
            getCurrentDateToGameWordList();
            cashOutFailedPopup();
            updateUserLoginTime();
        } else {
            // Showing the dialog is wrapped so a failure to show it does not stop onCreate before
            // init.
            try {
                if (popUpToastInternetDialog != null) {
                    popUpToastInternetDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        init();
    }

    /**
     * Binds every view and click handler, shows the stored username and avatar, and signs the user
     * into SendBird. When online, it starts the current-date game lookup, which also starts the
     * all-time leaderboard.
     */
    private void init() {
        mTextViewInfo = findViewById(R.id.main_textview_info);
        mTextViewCountDownTimer = findViewById(R.id.main_textview_countdowntimer);
        mTextViewAmount = findViewById(R.id.main_textview_amount);
        btnMainCashoutGo = findViewById(R.id.btnMainCashout);
        mTextViewRank = findViewById(R.id.main_textview_rank);
        mTextViewSendInvite = findViewById(R.id.main_textview_reminder);
        mLayoutSocial = findViewById(R.id.main_linear_social);
        mImageViewFacebook = findViewById(R.id.main_imageview_fb);
        mImageViewTwitter = findViewById(R.id.main_imageview_twitter);
        mImageViewInstagram = findViewById(R.id.main_imageview_insta);
        mRelativeLayoutProfile = findViewById(R.id.main_relative_profile);
        mButtonToTheGame = findViewById(R.id.main_button_togame);
        mImageButtonMenu = findViewById(R.id.main_imagebutton_menu);
        mImageButtonShare = findViewById(R.id.main_imagebutton_share);
        mImageViewAllLead = findViewById(R.id.main_imageview_allLead);
        mImageViewWeekLead = findViewById(R.id.main_imageview_weekLead);

        btnPlayPriorGames = findViewById(R.id.btnPlayPriorGames);

        mTextViewSendInvite.setOnClickListener(this);
        btnMainCashoutGo.setOnClickListener(this);
        mImageViewTwitter.setOnClickListener(this);
        mImageViewFacebook.setOnClickListener(this);
        mImageViewInstagram.setOnClickListener(this);
        mRelativeLayoutProfile.setOnClickListener(this);
        mButtonToTheGame.setOnClickListener(this);
        mImageButtonMenu.setOnClickListener(this);
        mImageButtonShare.setOnClickListener(this);
        mImageViewAllLead.setOnClickListener(this);
        mProgressBarLeadLoad = findViewById(R.id.main_progressbar_leaderLoad);
        mImageViewWeekLead.setOnClickListener(this);
        btnPlayPriorGames.setOnClickListener(this);

        mRecyclerViewLeaderBoard = findViewById(R.id.main_recyclerview_leaderboard);
        // A vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that changes to its
        // items do not change its own size.
        mRecyclerViewLeaderBoard.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewLeaderBoard.setHasFixedSize(true);
        mTextViewUsername = findViewById(R.id.main_textview_username);
        mImageViewAvatar = findViewById(R.id.main_imageview_profile);

        mTextViewUsername.setText(userName);
        // Picasso loads the avatar URL asynchronously, showing the placeholder while loading and
        // on failure; with no stored URL the placeholder is set directly.
        if (!avatar.isEmpty()) {
            Picasso
                    .get()
                    .load(avatar)
                    .placeholder(R.drawable.ic_avtar_placeholder)
                    .error(R.drawable.ic_avtar_placeholder)
                    .into(mImageViewAvatar);
        } else {
            mImageViewAvatar.setImageResource(R.drawable.ic_avtar_placeholder);
        }

        // Stores the phone number again, under the key "userId".
        PrefUtils.putPrefString(mContext, "userId", userID);

        // SendBird login uses the phone number as user id; only a login that reports no error goes
        // on to push the nickname and full name.
        ConnectionManager.login(userID, new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (e != null) {
                    return;
                }
                sendBirdUpdateUserInfo(userName);
            }
        });

        // Offline, neither the game lookup nor the leaderboard starts here, so the info text and
        // the list stay as the layout defines them.
        if (Utility.checkConnectionNoToast(mContext)) {
            loadGameWordDatabase();
        } else {
            if (strAction.equalsIgnoreCase("CHAT_HOME")) {
            }
        }
    }

    /**
     * Pushes the nickname and a profile image URL to SendBird, using the avatar when one is stored
     * and a fixed default image otherwise, then attaches the full name as user metadata under
     * "fullname". Both calls report errors only to handlers that return without further action.
     */
    private void sendBirdUpdateUserInfo(String nickname) {
        SendBird.updateCurrentUserInfo(nickname, avatar.isEmpty() ? "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fic_avtar_placeholder.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" : avatar, new SendBird.UserInfoUpdateHandler() {
            @Override
            public void onUpdated(SendBirdException e) {
                if (e != null) {
                    return;
                }
            }
        });
        User currentUser = SendBird.getCurrentUser();
        HashMap<String, String> data = new HashMap<>();
        data.put("fullname", userFullname);
        currentUser.createMetaData(data, new User.MetaDataHandler() {
            @Override
            public void onResult(Map<String, String> map, SendBirdException e) {
                if (e != null) {
                    return;
                }

            }
        });
    }

    /**
     * Reads words/<date> once for each date from TimeUtils.nextGameDateList. Every game there
     * whose end_time is set and not yet past is added to allWordsList, tagged with its date key.
     * One progress dialog covers all the reads.
     */
    private void getCurrentDateToGameWordList() {
        try {
            progressRotateDialog.showProgressDialog();
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
            ArrayList<String> strList_date = TimeUtils.nextGameDateList();
            if (strList_date.size() != 0) {
                for (int index = 0; index < strList_date.size(); index++) {
                    String gameDate = strList_date.get(index);
                    ref.child("words").child(gameDate).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // The snapshot key is the date, because the reference ends at
                                // words/<date>.
                                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                    Words words = datas.getValue(Words.class);
                                    // Games with an empty end_time are skipped, since their
                                    // remaining time cannot be computed.
                                    if (!words.getEnd_time().isEmpty()) {
                                        long dateMinutes = endGameDateCalculation(dataSnapshot.getKey(), words.getEnd_time());
                                        // A game ending 1 minute from now gives 60000 and is kept;
                                        // one that ended 1 second ago gives -1000 and is dropped;
                                        // exactly at its end it gives 0 and is still kept.
                                        if (dateMinutes >= 0) {
                                            ReWords reWords = new ReWords();
                                            reWords.setGameDate(dataSnapshot.getKey());
                                            reWords.setWordsList(words);
                                            allWordsList.add(reWords);
                                        }
                                    }
                                }
                            }
                            // Each date's answer dismisses the dialog, so it goes away with the
                            // first answer even while other dates are pending.
                            progressRotateDialog.dismissProgressDialog();
                            Log.e("allWordsList size :", "===> " + allWordsList.size());
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            progressRotateDialog.dismissProgressDialog();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes device and app fields on the user's record, but only when the record exists, so
     * this write never creates a new user node. updateChildren replaces just the listed keys and
     * leaves the rest of the record as it is.
     */
    private void updateUserLoginTime() {
        try {
            if (!strUserUUid.isEmpty()) {
                FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            String prf_fcm_token = PrefUtils.getPrefString(mContext, "prf_fcm_token");
                            DatabaseReference childRef = FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid);
                            HashMap<String, Object> autoData = new HashMap<>();
                            autoData.put("device_model", Utility.getDeviceName());
                            autoData.put("device_type", "android");
                            // The UTC time is stored with "/android" appended, so the platform
                            // travels with the timestamp.
                            autoData.put("updated_at", Utility.getCurrentUTCTime() + "/android");
                            autoData.put("device_token", Utility.getDeviceID(mContext));
                            autoData.put("app_version", Utility.getAppVersionName(mContext));
                            autoData.put("fcm_token", prf_fcm_token);
                            childRef.updateChildren(autoData);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a listener on the user's cashout requests for the life of the screen; each change
     * re-runs the check, and a first request whose isNotified is "true" shows the failure dialog.
     * Pressing OK clears the flags. That changes the node again and re-runs this listener, which
     * then finds "false" and shows nothing.
     */
    private void cashOutFailedPopup() {
        try {
            mCashoutListener = mDatabaseReference.child("cashout_request").child(strUserUUid).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // Only the first request is checked
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        if (iterator.hasNext()) {
                            CashoutRequest request = iterator.next().getValue(CashoutRequest.class);
                            // The comparison ignores case, so "TRUE" also brings up the dialog.
                            if (request.getIsNotified().equalsIgnoreCase("true")) {
                                try {
                                    if (popUpCashoutDialog != null) {
                                        popUpCashoutDialog.show();
                                        popUpCashoutDialog.setOnCashoutListener(new PopUpCashoutDialog.OnCashoutListener() {
                                            @Override
                                            public void onClickedOk(boolean isApprove) {
                                                updateCashoutNotifiedCashout();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the user's requests once and sets isNotified to "false" on every request still marked
     * "true", not only the first one the popup looked at, addressing each by its own key.
     */
    private void updateCashoutNotifiedCashout() {
        mDatabaseReference.child("cashout_request").child(strUserUUid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot datas : dataSnapshot.getChildren()) {
                        if (datas != null) {
                            String requestKey = datas.getKey();
                            CashoutRequest request = datas.getValue(CashoutRequest.class);
                            if (request.getIsNotified().equalsIgnoreCase("true")) {
                                mDatabaseReference.child("cashout_request").child(strUserUUid).child(requestKey).child("isNotified").setValue("false");
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Resolves the current game date through TimeUtils.currentPSTNextGame and reads that date's
     * games once, keeping those whose end_time is set and not past. It then hands over to
     * currentGameAvailabeStart, or to currentGameNotAvailableStart when the date has no node at
     * all.
     */
    private void loadGameWordDatabase() {
        progressRotateDialog.showProgressDialog();
        dateNow = TimeUtils.currentPSTNextGame();
        Log.e("dateNow : ", "===> " + dateNow);
        DatabaseReference mDatabaseWords = FirebaseDatabase.getInstance().getReference().child("words").child(dateNow);
        mDatabaseWords.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot mSnapshot : dataSnapshot.getChildren()) {
                        Words mWords = mSnapshot.getValue(Words.class);
                        if (!mWords.getEnd_time().isEmpty()) {
                            long dateMinutes = endGameDateCalculation(dataSnapshot.getKey(), mWords.getEnd_time());
                            if (dateMinutes >= 0) {
                                ReWords reWords = new ReWords();
                                reWords.setGameDate(dataSnapshot.getKey());
                                reWords.setWordsList(mWords);
                                mWordsList.add(reWords);
                            }
                        }
                        Log.e("mWordsList : ", "===> " + mWordsList.size());
                    }
                    // The hand-over runs even when every game was filtered out;
                    // currentGameAvailabeStart then sees an empty list and falls back itself.
                    progressRotateDialog.dismissProgressDialog();
                    currentGameAvailabeStart();
                } else {
                    progressRotateDialog.dismissProgressDialog();
                    currentGameNotAvailableStart();
                }
            }

            // A cancelled read only hides the dialog, leaving the info text and button as they
            // were.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressRotateDialog.dismissProgressDialog();
            }
        });
        // Started at once rather than from the callback, so the leaderboard loads alongside the
        // game read.
        loadAllLeaderBoard();
    }

    /**
     * Sorts the candidates with GameDateComparator and reads played_games/<uid>/<word_id> for
     * each; a missing record marks that game as unplayed. After the last answer, it saves the
     * earliest unplayed game and starts one of two timers, depending on whether that game's start
     * time has passed.
     */
    @SuppressLint("SetTextI18n")
    private void currentGameAvailabeStart() {
        // With no candidate for today, control goes straight to the upcoming-dates path.
        if (mWordsList.size() != 0) {
            Collections.sort(mWordsList, new GameDateComparator());
            // The counter is reset per pass because reloadGameCheckWord runs this method again
            // after a game ends.
            mWordsAnswered = 0;
            for (int index = 0; index < mWordsList.size(); index++) {
                // The index is captured so each callback adds the candidate its read was made for.
                final int position = index;
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
                String wordId = mWordsList.get(index).getWordsList().getWord_id();
                ref.child("played_games").child(strUserUUid).child(wordId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            mWordsMainList.add(mWordsList.get(position));
                        }

                        // The summary step runs once every candidate's read has answered, in
                        // whatever order. Its choice of game is the earliest unplayed one.
                        if (++mWordsAnswered == mWordsList.size()) {
                            if (mWordsMainList.size() != 0) {
                                Collections.sort(mWordsMainList, new GameDateComparator());
                                // Entry 0 after sorting is the one chosen; any other unplayed game
                                // waits for a later pass.
                                ReWords reWords = mWordsMainList.get(0);
                                Words mWords = reWords.getWordsList();

                                displayNoPrizePayoutPopup(mWords);
                                PrefUtils.putPrefString(mContext, "prf_todays_game_date", reWords.getGameDate());
                                // The game, its rounds and the date-tagged wrapper are stored as
                                // Gson JSON strings under the keys cleared in onCreate.
                                PrefUtils.putPrefString(mContext, "prf_todays_game", new Gson().toJson(mWords));
                                PrefUtils.putPrefString(mContext, "prf_no_word", new Gson().toJson(mWords.getWords_round()));
                                PrefUtils.putPrefString(mContext, "prf_rewords_list", new Gson().toJson(reWords));

                                String strGameDate = reWords.getGameDate();
                                String strTimeNow = TimeUtils.getCurrentPstDateTime();
                                String strStartTime = mWords.getStart_time();
                                String strEndingTime = mWords.getEnd_time();

                                // Combine game date with start and end time
                                String gameStartDateTime = strGameDate + " " + strStartTime;
                                String gameEndDateTime = strGameDate + " " + strEndingTime;

                                Date dateObj_tCurrent = TimeUtils.strDateToDateFormat(strTimeNow);
                                Date dateObj_tGame = TimeUtils.strDateToDateFormat(gameStartDateTime);
                                Date dateObj_tGameEnd = TimeUtils.strDateToDateFormat(gameEndDateTime);

                                // Both differences are milliseconds from now in PST. With now
                                // 10:07:00, start 10:05:00 and end 10:20:00, the start difference
                                // is -120000 and the end difference 780000, so the game is live
                                // and endCurrentGameTimer counts 780000 ms. With now 10:00:00, the
                                // start difference is 300000 and startTimer counts that down.
                                long millisInFuture_dateObj_tCurrent = (dateObj_tGame.getTime() - dateObj_tCurrent.getTime());
                                long endMillisInFuture_dateObj_tCurrent = (dateObj_tGameEnd.getTime() - dateObj_tCurrent.getTime());

                                if (millisInFuture_dateObj_tCurrent <= 0) {
                                    endCurrentGameTimer(endMillisInFuture_dateObj_tCurrent);
                                } else {
                                    mTextViewInfo.setText("NEXT GAME " + TimeUtils.formatDate(strGameDate) + " " + TimeUtils.formatTime(strStartTime) + " PST");
                                    startTimer(millisInFuture_dateObj_tCurrent);
                                }

                                // Tracking splits the same way: a live game reports current-game
                                // data with the visible flag false, while an upcoming one reports
                                // next-game data.
                                if (millisInFuture_dateObj_tCurrent <= 0) {
                                    mTrackingData.currentGameTrackingData();
                                    mTrackingData.startVisibleTrackingData(false);
                                } else {
                                    mTrackingData.nextGameTrackingData();
                                }
                            } else {
                                // Every candidate for today has a played record, so the
                                // upcoming-dates list decides.
                                currentGameNotAvailableStart();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        } else {
            currentGameNotAvailableStart();
        }
    }

    /**
     * The fallback when today offers nothing unplayed. It filters allWordsList through
     * played_games the same way, then shows the earliest unplayed game's date and start time
     * without any timer, or "GAME WILL START SOON" when none is left. The join button is hidden on
     * every path here.
     */
    private void currentGameNotAvailableStart() {
        if (allWordsList.size() != 0) {
            Collections.sort(allWordsList, new GameDateComparator());
            // Reset for the same reason as mWordsAnswered, since this method can run more than
            // once.
            allWordsAnswered = 0;
            for (int index = 0; index < allWordsList.size(); index++) {
                final int position = index;
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
                String wordId = allWordsList.get(index).getWordsList().getWord_id();
                ref.child("played_games").child(strUserUUid).child(wordId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            allWordsMainList.add(allWordsList.get(position));
                        }

                        // Completion is keyed to the last read to answer, in whatever order. When
                        // no unplayed upcoming game is left, the screen shows the start-soon text.
                        if (++allWordsAnswered == allWordsList.size()) {
                            if (allWordsMainList.size() != 0) {
                                Collections.sort(allWordsMainList, new GameDateComparator());
                                ReWords reWords = allWordsMainList.get(0);
                                Words mWords = reWords.getWordsList();

                                // The chosen upcoming game is saved exactly as in the current-date
                                // path, so preferences hold it even though joining is not offered
                                // yet.
                                displayNoPrizePayoutPopup(mWords);
                                PrefUtils.putPrefString(mContext, "prf_todays_game_date", reWords.getGameDate());
                                PrefUtils.putPrefString(mContext, "prf_todays_game", new Gson().toJson(mWords));
                                PrefUtils.putPrefString(mContext, "prf_no_word", new Gson().toJson(mWords.getWords_round()));
                                PrefUtils.putPrefString(mContext, "prf_rewords_list", new Gson().toJson(reWords));

                                String strGameDate = reWords.getGameDate();
                                String strStartTime = mWords.getStart_time();
                                mTextViewInfo.setText("NEXT GAME " + TimeUtils.formatDate(strGameDate) + " " + TimeUtils.formatTime(strStartTime) + " PST");
                                mButtonToTheGame.setVisibility(View.GONE);
                                mTrackingData.nextGameTrackingData();
                            } else {
                                Log.e("next 1 start soon ", "===>");
                                mTextViewInfo.setText("GAME WILL START SOON");
                                mButtonToTheGame.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        } else {
            Log.e("next 2 start soon ", "===>");
            mTextViewInfo.setText("GAME WILL START SOON");
            mButtonToTheGame.setVisibility(View.GONE);
        }
    }

    /**
     * Counts down to the game start, refreshing every second. Each tick shows "START" over
     * hh:mm:ss and keeps the join button hidden. When the count ends, it reveals the button and
     * reports the game as current with the visible flag true.
     */
    private void startTimer(long millisInFuture) {
        // Stored in the field so onDestroy can cancel it; a later timer replaces this reference.
        mCountDownTimer = new CountDownTimer(millisInFuture, DateUtils.SECOND_IN_MILLIS) {

            public void onTick(long millisUntilFinished) {
                String strTimer = returnTimerFormat(millisUntilFinished);
                mTextViewCountDownTimer.setVisibility(View.VISIBLE);
                mButtonToTheGame.setVisibility(View.GONE);
                mTextViewCountDownTimer.setText("START\n" + strTimer);
            }

            public void onFinish() {
                mTextViewCountDownTimer.setVisibility(View.GONE);
                mButtonToTheGame.setVisibility(View.VISIBLE);
                mTextViewInfo.setText("CLICK ON START TO JOIN");
                mTrackingData.currentGameTrackingData();
                mTrackingData.startVisibleTrackingData(true);
            }
        }.start();
    }

    /**
     * Runs while a game is live, for the milliseconds left until its end. Each tick keeps the join
     * button visible and the countdown text hidden. At the end the button is hidden and the
     * current-date lookup is repeated to find the next game.
     */
    private void endCurrentGameTimer(long millisInFuture) {
        mCountDownTimer = new CountDownTimer(millisInFuture, DateUtils.SECOND_IN_MILLIS) {

            public void onTick(long millisUntilFinished) {
                String strTimer = returnTimerFormat(millisUntilFinished);
                mTextViewCountDownTimer.setText(strTimer);
                mTextViewCountDownTimer.setVisibility(View.GONE);
                mTextViewInfo.setText("CLICK ON START TO JOIN");
                mButtonToTheGame.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                mButtonToTheGame.setVisibility(View.GONE);
                reloadGameCheckWord();
            }
        }.start();
    }

    /**
     * Repeats the current-date lookup after a game ends. Both current-date lists are emptied first
     * so finished games are not counted again, and dateNow is recomputed because time has moved
     * on. The leaderboard is not reloaded here and is left to its own listener.
     */
    private void reloadGameCheckWord() {
        mWordsList.clear();
        mWordsMainList.clear();
        progressRotateDialog.showProgressDialog();
        dateNow = TimeUtils.currentPSTNextGame();
        DatabaseReference mDatabaseWords = FirebaseDatabase.getInstance().getReference().child("words").child(dateNow);
        mDatabaseWords.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot mSnapshot : dataSnapshot.getChildren()) {
                        Words mWords = mSnapshot.getValue(Words.class);
                        // The same rule as the first lookup: zero or more milliseconds left keeps
                        // the game.
                        long dateMinutes = endGameDateCalculation(dataSnapshot.getKey(), mWords.getEnd_time());
                        if (dateMinutes >= 0) {
                            ReWords reWords = new ReWords();
                            reWords.setGameDate(dataSnapshot.getKey());
                            reWords.setWordsList(mWords);
                            mWordsList.add(reWords);
                        }
                    }
                    progressRotateDialog.dismissProgressDialog();
                    currentGameAvailabeStart();
                } else {
                    progressRotateDialog.dismissProgressDialog();
                    currentGameNotAvailableStart();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressRotateDialog.dismissProgressDialog();
            }
        });
    }

    /**
     * Opens the payout screen when the chosen game's payout is "true" and the stored
     * prf_is_payout_displayed value differs from this game's word id. An unset preference is
     * turned into "empty" before that comparison.
     */
    private void displayNoPrizePayoutPopup(Words mWords) {
        if (mWords != null) {
            String prf_is_payout_displayed = PrefUtils.getPrefString(mContext, "prf_is_payout_displayed");
            prf_is_payout_displayed = prf_is_payout_displayed.isEmpty() ? "empty" : prf_is_payout_displayed;
            if (mWords.getPayout().equalsIgnoreCase("true")) {
                if (!prf_is_payout_displayed.equals(mWords.getWord_id())) {
                    Intent mIntent = new Intent(mContext, TVCPayoutActivity.class);
                    startActivity(mIntent);
                }
            }
            if (mWords.getNoprize() != null && mWords.getNoprize().equalsIgnoreCase("true")) {
                if (strAction.equalsIgnoreCase("CHAT_HOME")) {
                }
            }
        }
    }

    /**
     * Starts a Branch session on every start, passing the current intent's data so an opening link
     * reaches Branch; the result callback does nothing here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {

            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Replacing the stored intent lets the next onStart pass the new link data to Branch, because
     * onStart reads getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    /**
     * Builds a Branch short link with fixed channel, feature, redirect and Open Graph settings.
     * When no app can take the resulting message intent, the exception is only logged.
     */
    private void shareLink() {
        // Shown here and hidden in the link callback, which runs on success and on error alike.
        progressRotateDialog.showProgressDialog();

        // Create a Branch link.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("channel1")
                .setFeature("feature1")
                .setStage("1")
                // Control parameters configure where deep linking and app store redirects will go.
                .addControlParameter("$desktop_url", "http://game-studio.example/")
                .addControlParameter("ios_url", "http://game-studio.example/")
                .addControlParameter("android_url", "http://game-studio.example/")
                .addControlParameter("ipad_url", "http://game-studio.example/")
                // Open Graph previews
                .addControlParameter("$og_title", "V WORDS!")
                .addControlParameter("$og_description", "A live game with cash prizes.")
                .addControlParameter("$og_image_url", "https://game-studio.example/assets/image/Logo.png");


        // Create a Branch-identified shareable object.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                // Unique identifier for the shared content
                .setCanonicalIdentifier("content/12345")
                .setTitle("V WORDS!")
                .setContentDescription("A live game with cash prizes.")
                .setContentImageUrl("https://game-studio.example/assets/image/Logo.png")

                // Make this content publicly indexable by search engines
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                // Make this content locally indexable on user devices
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)

                // Create a metadata object with custom-defined properties.
                // This metadata will be available in the session params of the deep link click
                .setContentMetadata(new ContentMetadata().addCustomMetadata("key1", "value1"));

        // The SMS app opens with the generated short link prefilled in the message body. The
        // progress dialog is dismissed whether or not the link was made.
        branchUniversalObject.generateShortUrl(mContext, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                progressRotateDialog.dismissProgressDialog();
                if (error == null) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body", "" + url);
                        sendIntent.setData(Uri.parse("sms:"));
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Routes each tap by view id. Leaderboard taps reload only when the other board is showing,
     * and the prior-games button replaces this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMainCashout:
                Intent mIntentCashout = new Intent(mContext, TVCCashOutWinningsActivity.class);
                startActivity(mIntentCashout);
                break;
            case R.id.main_textview_reminder:
                shareLink();
                break;
            case R.id.main_relative_profile:
                Intent mIntentList = new Intent(mContext, TVCSettingsActivity.class);
                startActivity(mIntentList);
                break;
            case R.id.main_button_togame:
                Intent mIntent = new Intent(mContext, TVCGameActivity.class);
                startActivity(mIntent);
                break;
            case R.id.main_imagebutton_menu:
                Intent menuIntent = new Intent(mContext, TVCMenuActivity.class);
                startActivity(menuIntent);
                break;
            case R.id.main_imagebutton_share:
                displayShareButtons();
                break;
            case R.id.main_imageview_fb:
                mSharingUtils.sendShareFacebook(getString(R.string.share_string));
                break;
            case R.id.main_imageview_twitter:
                mSharingUtils.sendShareTwitter(getString(R.string.share_string), getApplicationContext());
                break;
            case R.id.main_imageview_insta:
                mSharingUtils.sendShareInstagram();
                break;
            // Clearing before the load keeps old rows out; the wallet listener clears them again
            // on every change.
            case R.id.main_imageview_allLead:
                if (whichBoard.equalsIgnoreCase("week")) {
                    mListLeaderBoard.clear();
                    mFinalLeaderBoard.clear();
                    loadAllLeaderBoard();
                }
                break;
            case R.id.main_imageview_weekLead:
                if (whichBoard.equalsIgnoreCase("all")) {
                    mainWeeklyList.clear();
                    weeklyArrayList.clear();
                    mainFinalWeeklyList.clear();
                    loadWeekLeaderBoard();
                }
                break;
            // finish removes this screen, so going back from prior games does not return here.
            case R.id.btnPlayPriorGames:
                Intent mPriorGames = new Intent(mContext, PriorGamesActivity.class);
                startActivity(mPriorGames);
                finish();
                break;
        }

    }

    /**
     * Switches to the weekly board: it drops the wallet listener and highlights the weekly icon.
     * If online, it then attaches a listener on weekly that rebuilds the ranked list on every
     * change.
     */
    private void loadWeekLeaderBoard() {
        whichBoard = "week";
        // Only the board shown listens, so the all-time one cannot replace this one.
        if (mWalletListener != null) {
            mDatabaseReference.child("wallet").removeEventListener(mWalletListener);
        }
        // Icons change before the connection check, so offline the weekly icon is highlighted
        // while the list stays as it was.
        mImageViewWeekLead.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_main_this_week_yellow));
        mImageViewAllLead.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_main_all_time_white));
        if (!(Utility.checkConnectionNoToast(mContext)))
            return;
        mProgressBarLeadLoad.setVisibility(View.VISIBLE);
        mRecyclerViewLeaderBoard.setVisibility(View.GONE);

        mWeeklyListener = mDatabaseReference.child("weekly").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener fires on every change, so all three lists are rebuilt from scratch
                // each time.
                mainWeeklyList.clear();
                weeklyArrayList.clear();
                mainFinalWeeklyList.clear();
                if (dataSnapshot.exists()) {
                    // The node is nested as date, then user id, then game id, and each game entry
                    // holds username, amount and country_flag.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        for (DataSnapshot mSnapshot : snapshot.getChildren()) {
                            for (DataSnapshot sSnapshot : mSnapshot.getChildren()) {

                                WeeklyLeaderBoard weeklyLeaderBoard = new WeeklyLeaderBoard();

                                weeklyLeaderBoard.setDate(snapshot.getKey());
                                weeklyLeaderBoard.setUserId(mSnapshot.getKey());
                                weeklyLeaderBoard.setGameId(sSnapshot.getKey());

                                // String.valueOf turns a missing username into the text "null"
                                // rather than a null reference.
                                String userName = String.valueOf(sSnapshot.child("username").getValue());
                                // The amount is parsed from its string form, so it may be stored
                                // as a number or as numeric text.
                                double amount = Double.parseDouble(String.valueOf(sSnapshot.child("amount").getValue()));
                                String c_flag = String.valueOf(sSnapshot.child("country_flag").getValue());

                                weeklyLeaderBoard.setUserName(userName);
                                weeklyLeaderBoard.setTotalEarning(amount);
                                weeklyLeaderBoard.setCountryFlag(c_flag);
                                // Zero-amount entries never reach the board.
                                if (amount != 0) {
                                    mainWeeklyList.add(weeklyLeaderBoard);
                                }
                            }
                        }
                    }

                    // With no nonzero entries, only the spinner is hidden; the list stays hidden
                    // as set above.
                    if (mainWeeklyList.size() != 0) {
                        setParseData();
                    } else {
                        mProgressBarLeadLoad.setVisibility(View.GONE);
                    }
                } else {
                    mProgressBarLeadLoad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mProgressBarLeadLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sums each user's weekly entries, sorts them with WeeklyLeaderBoardComparator and numbers the
     * rows 1, 2, 3 in that order. Every group of equal totals then takes the rank of its first row
     * plus "(T)". If the comparator orders totals as 50, 30, 30, 10, the rows first get 1, 2, 3,
     * 4; the two 30s both become "2(T)" and 10 keeps "4".
     */
    private void setParseData() {
        if (mainWeeklyList.size() != 0) {
            // A user with several games ends up as one entry in weeklyArrayList.
            for (WeeklyLeaderBoard leaderBoard : mainWeeklyList) {
                addToSummationRepeatList(leaderBoard);
            }
        }

        if (weeklyArrayList.size() != 0) {

            Collections.sort(weeklyArrayList, new WeeklyLeaderBoardComparator());
            ArrayList<Double> addRepeatValue = new ArrayList<Double>();
            ArrayList<WeeklyLeaderBoard> addWeeklyLead = new ArrayList<WeeklyLeaderBoard>();
            ArrayList<WeeklyLeaderBoard> allWeeklyLead = new ArrayList<WeeklyLeaderBoard>();
            int i = 0;
            for (WeeklyLeaderBoard leaderBoard : weeklyArrayList) {
                // Ties use exact double equality, so totals that differ only by rounding, such as
                // 0.1 + 0.2 and 0.3, are not treated as tied.
                boolean ifDuplicate = moreThanOnceWeekly(weeklyArrayList, leaderBoard.getTotalEarning());
                if (ifDuplicate) {
                    i = i + 1;
                    String rank = "" + i;
                    leaderBoard.setRank(rank);
                    addWeeklyLead.add(leaderBoard);
                    addRepeatValue.add(leaderBoard.getTotalEarning());
                } else {
                    i = i + 1;
                    String rank = "" + i;
                    leaderBoard.setRank(rank);
                    allWeeklyLead.add(leaderBoard);
                }
            }

            // Both groups already carry their ranks; the sort below puts the rows back into
            // comparator order.
            mainFinalWeeklyList.addAll(allWeeklyLead);
            mainFinalWeeklyList.addAll(addWeeklyLead);

            Collections.sort(mainFinalWeeklyList, new WeeklyLeaderBoardComparator());

            // LinkedHashSet drops repeated amounts while keeping first-seen order, so each tied
            // amount is handled once.
            LinkedHashSet<Double> listToSet = new LinkedHashSet<Double>(addRepeatValue);
            // Creating Arraylist without duplicate values
            addRepeatValue.clear();
            addRepeatValue.addAll(listToSet);

            // For each tied amount, the first matching row keeps its rank and every later match
            // copies the rank of the previous match. "0" marks that no match has been seen yet,
            // since real ranks start at 1.
            for (int k = 0; k < addRepeatValue.size(); k++) {
                double vAmount = addRepeatValue.get(k);
                String plusT = "0";
                for (int j = 0; j < mainFinalWeeklyList.size(); j++) {
                    double dAmount = mainFinalWeeklyList.get(j).getTotalEarning();
                    if (vAmount == dAmount) {
                        if (!plusT.equalsIgnoreCase("0")) {
                            mainFinalWeeklyList.get(j).setRank(plusT);
                        }
                        plusT = mainFinalWeeklyList.get(j).getRank();
                    }
                }
            }

            // The marker is added in a separate pass after all ranks are settled; because each
            // amount appears once here, no row gets "(T)" twice.
            for (int k = 0; k < addRepeatValue.size(); k++) {
                double vAmount = addRepeatValue.get(k);
                for (int j = 0; j < mainFinalWeeklyList.size(); j++) {
                    double dAmount = mainFinalWeeklyList.get(j).getTotalEarning();
                    if (vAmount == dAmount) {
                        String tiedRank = mainFinalWeeklyList.get(j).getRank();
                        mainFinalWeeklyList.get(j).setRank(tiedRank + "(T)");
                    }
                }
            }

            // The adapter is rebuilt on every change rather than updated in place.
            if (mainFinalWeeklyList.size() != 0) {
                mProgressBarLeadLoad.setVisibility(View.GONE);
                mRecyclerViewLeaderBoard.setVisibility(View.VISIBLE);
                weeklyLeaderBoardAdapter = new WeeklyLeaderBoardAdapter(mContext, mainFinalWeeklyList);
                mRecyclerViewLeaderBoard.setAdapter(weeklyLeaderBoardAdapter);
            }
        }
    }

    /**
     * Merges one weekly entry into weeklyArrayList by user id. If the user is already present, the
     * amount is added to their total; otherwise the entry object itself is appended, so later
     * entries for that user add onto it. Two entries of 5 and 7 for one user give a single entry
     * of 12.
     */
    public void addToSummationRepeatList(WeeklyLeaderBoard leaderBoard) {
        boolean ifMemberFound = false;
        for (int index = 0; index < weeklyArrayList.size(); index++) {
            if (weeklyArrayList.get(index).getUserId().equals(leaderBoard.getUserId())) {
                double newAmount = weeklyArrayList.get(index).getTotalEarning() + leaderBoard.getTotalEarning();
                weeklyArrayList.get(index).setTotalEarning(newAmount);
                ifMemberFound = true;
            }
        }

        if (!ifMemberFound) {
            weeklyArrayList.add(leaderBoard);
        }
    }

    /**
     * Switches to the all-time board: it drops the weekly listener and highlights the all-time
     * icon. If online, it listens on wallet, keeps each child with a nonzero total_earning and
     * ranks them through setAllData.
     */
    private void loadAllLeaderBoard() {
        whichBoard = "all";
        // Only the board shown listens, so the weekly one cannot replace this one.
        if (mWeeklyListener != null) {
            mDatabaseReference.child("weekly").removeEventListener(mWeeklyListener);
        }
        mImageViewWeekLead.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_main_this_week_white));
        mImageViewAllLead.setImageDrawable(ActivityCompat.getDrawable(mContext, R.drawable.ic_main_all_time_yellow));
        if (!(Utility.checkConnectionNoToast(mContext)))
            return;

        mProgressBarLeadLoad.setVisibility(View.VISIBLE);
        mRecyclerViewLeaderBoard.setVisibility(View.GONE);

        mWalletListener = mDatabaseReference.child("wallet")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        mListLeaderBoard.clear();
                        mFinalLeaderBoard.clear();
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                LeaderBoard leaderBoard = snapshot.getValue(LeaderBoard.class);
                                if (leaderBoard.getTotal_earning() != 0)
                                    mListLeaderBoard.add(leaderBoard);
                            }

                            if (mListLeaderBoard.size() != 0) {
                                setAllData();
                            }
                            // The spinner is hidden after ranking; if no nonzero entry exists, the
                            // list stays hidden.
                            mProgressBarLeadLoad.setVisibility(View.GONE);
                        } else {
                            mProgressBarLeadLoad.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        mProgressBarLeadLoad.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Ranks wallet entries the same way as the weekly board, but without summing, since each
     * wallet child is already one user. It then finds the signed-in user's row, shows that row's
     * amount and rank in the header, and hands all rows to LeaderBoardAdapter.
     */
    private void setAllData() {
        Collections.sort(mListLeaderBoard, new LeaderBoardComparator());
        ArrayList<Double> addRepeatValue = new ArrayList<Double>();
        ArrayList<LeaderBoard> addAllLead = new ArrayList<LeaderBoard>();
        ArrayList<LeaderBoard> allallLead = new ArrayList<LeaderBoard>();
        int i = 0;
        for (LeaderBoard leaderBoard : mListLeaderBoard) {
            boolean ifDuplicate = moreThanOnceAllTime(mListLeaderBoard, leaderBoard.getTotal_earning());
            if (ifDuplicate) {
                i = i + 1;
                String rank = "" + i;
                leaderBoard.setRank(rank);
                addAllLead.add(leaderBoard);
                addRepeatValue.add(leaderBoard.getTotal_earning());
            } else {
                i = i + 1;
                String rank = "" + i;
                leaderBoard.setRank(rank);
                allallLead.add(leaderBoard);
            }
        }

        mFinalLeaderBoard.addAll(allallLead);
        mFinalLeaderBoard.addAll(addAllLead);
        Collections.sort(mFinalLeaderBoard, new LeaderBoardComparator());

        LinkedHashSet<Double> listToSet = new LinkedHashSet<Double>(addRepeatValue);
        // Creating Arraylist without duplicate values
        addRepeatValue.clear();
        addRepeatValue.addAll(listToSet);

        for (int k = 0; k < addRepeatValue.size(); k++) {
            double vAmount = addRepeatValue.get(k);
            String plusT = "0";
            for (int j = 0; j < mFinalLeaderBoard.size(); j++) {
                double dAmount = mFinalLeaderBoard.get(j).getTotal_earning();
                if (vAmount == dAmount) {
                    if (!plusT.equalsIgnoreCase("0")) {
                        mFinalLeaderBoard.get(j).setRank(plusT);
                    }
                    plusT = mFinalLeaderBoard.get(j).getRank();
                }
            }
        }

        for (int k = 0; k < addRepeatValue.size(); k++) {
            double vAmount = addRepeatValue.get(k);
            for (int j = 0; j < mFinalLeaderBoard.size(); j++) {
                double dAmount = mFinalLeaderBoard.get(j).getTotal_earning();
                if (vAmount == dAmount) {
                    String tiedRank = mFinalLeaderBoard.get(j).getRank();
                    mFinalLeaderBoard.get(j).setRank(tiedRank + "(T)");
                }
            }
        }

        // This local name holds the auth user key, not the phone number held by the field of the
        // same name.
        String userID = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        for (int j = 0; j < mFinalLeaderBoard.size(); j++) {
            if (mFinalLeaderBoard.get(j).getUid().equals(userID)) {
                // The header shows getAmount rather than the total_earning used for ranking,
                // formatted with no decimals and rounded half up, so 12.5 shows as "13".
                mTextViewAmount.setText(String.format("%.0f", mFinalLeaderBoard.get(j).getAmount()));
                String rank = mFinalLeaderBoard.get(j).getRank();
                // The tie marker is dropped in the header, so "2(T)" shows as 2.
                rank = rank.replace("(T)", "");
                mTextViewRank.setText("" + rank);
            }
        }

        if (mFinalLeaderBoard.size() != 0) {
            mProgressBarLeadLoad.setVisibility(View.GONE);
            mRecyclerViewLeaderBoard.setVisibility(View.VISIBLE);
            leaderBoardAdapter = new LeaderBoardAdapter(mContext, mFinalLeaderBoard);
            mRecyclerViewLeaderBoard.setAdapter(leaderBoardAdapter);
        }
    }

    /**
     * Counts rows whose total_earning equals the amount exactly. The row being checked counts
     * itself, so a result above 1 means at least one other row shares the amount. Each call walks
     * the whole list, so ranking n rows makes n full passes.
     */
    public boolean moreThanOnceAllTime(ArrayList<LeaderBoard> arrayList, double amount) {
        int moreThanOnce = 0;
        for (LeaderBoard leaderBoard : arrayList) {
            if (leaderBoard.getTotal_earning() == amount)
                moreThanOnce = moreThanOnce + 1;
        }
        return moreThanOnce > 1;
    }

    /**
     * The same count for weekly rows, using their summed totalEarning.
     */
    public boolean moreThanOnceWeekly(ArrayList<WeeklyLeaderBoard> arrayList, double amount) {
        int moreThanOnce = 0;
        for (WeeklyLeaderBoard leaderBoard : arrayList) {
            if (leaderBoard.getTotalEarning() == amount)
                moreThanOnce = moreThanOnce + 1;
        }
        return moreThanOnce > 1;
    }

    /**
     * Toggles the social share row between shown and gone on each tap of the share button.
     */
    private void displayShareButtons() {
        if (mLayoutSocial.getVisibility() == View.GONE) {
            mLayoutSocial.setVisibility(View.VISIBLE);
        } else {
            mLayoutSocial.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Removes the three persistent listeners from the paths they were added on, with the same
     * strUserUUid for the cashout path. It also cancels the last countdown so it stops updating
     * views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCashoutListener != null) {
            mDatabaseReference.child("cashout_request").child(strUserUUid).removeEventListener(mCashoutListener);
        }
        if (mWalletListener != null) {
            mDatabaseReference.child("wallet").removeEventListener(mWalletListener);
        }
        if (mWeeklyListener != null) {
            mDatabaseReference.child("weekly").removeEventListener(mWeeklyListener);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The avatar is reread from preferences on every resume, so a changed image shows on return to
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        avatar = PrefUtils.getPrefString(mContext, "prf_auth_user_avatar");
        if (!avatar.isEmpty()) {
            Picasso
                    .get()
                    .load(avatar)
                    .placeholder(R.drawable.ic_avtar_placeholder)
                    .error(R.drawable.ic_avtar_placeholder)
                    .into(mImageViewAvatar);
        } else {
            mImageViewAvatar.setImageResource(R.drawable.ic_avtar_placeholder);
        }
    }

    /**
     * Returns the milliseconds from now in PST until the given date key plus end time; zero or
     * more means the game has not ended. With the end 90 seconds ahead it returns 90000. Both
     * strings must parse with TimeUtils.strDateToDateFormat.
     */
    public long endGameDateCalculation(String prevGameTime, String endTime) {
        String strTimeNow = TimeUtils.getCurrentPstDateTime();
        String strEndingTime = prevGameTime + " " + endTime;
        Date dateObj_tCurrent = TimeUtils.strDateToDateFormat(strTimeNow);
        Date dateObj_tGame = TimeUtils.strDateToDateFormat(strEndingTime);

        return dateObj_tGame.getTime() - dateObj_tCurrent.getTime();
    }

    /**
     * Requests the messaging token and stores it only on success. On failure nothing is stored, so
     * the next onCreate sees an empty value and asks again.
     */
    public void getReFCMToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                PrefUtils.putPrefString(mContext, "prf_fcm_token", token);
            }
        });
    }

    /**
     * Formats a duration as hh:mm:ss, each part padded to two digits, with hours not wrapped at
     * 24. For 3725000 ms it gives 1 h, 2 min and 5 s, shown as "01:02:05"; 90000000 ms gives
     * "25:00:00".
     */
    @NotNull
    private String returnTimerFormat(long millisUntilFinished) {
        int hr = (int) (millisUntilFinished / DateUtils.HOUR_IN_MILLIS);
        int min = (int) (millisUntilFinished / DateUtils.MINUTE_IN_MILLIS % 60);
        int sec = (int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS % 60);

        String strHr = hr < 10 ? "0" + hr : String.valueOf(hr);
        String strMin = min < 10 ? "0" + min : String.valueOf(min);
        String strSec = sec < 10 ? "0" + sec : String.valueOf(sec);

        return strHr + ":" + strMin + ":" + strSec;
    }
}
