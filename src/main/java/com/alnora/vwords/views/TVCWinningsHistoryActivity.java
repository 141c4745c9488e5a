/*
 * Shows a history of per-word winner results from the "result" node of the Firebase Realtime
 * Database, in two tabs that differ only in how each finish time is measured. On create, a Remote
 * Config fetch sets the history start date, and only a successful fetch with a non-empty value
 * starts the first game-time load. Each load reads the whole node once, keeps winners and the
 * signed-in user's own rows, groups them per word, and drops groups dated before the start date.
 * It then orders the groups with DateComparator reversed and binds them through the inner adapter.
 * The two group lists act as caches, so switching tabs reloads only while the chosen list is still
 * empty.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alnora.vwords.R;
import com.alnora.vwords.comparator.DateComparator;
import com.alnora.vwords.comparator.WinnerRankComparator;
import com.alnora.vwords.models.MainWinnerHistory;
import com.alnora.vwords.models.WinnerHistory;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.alnora.vwords.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the views, the start date, the user id and both cached group lists; every load, click and
 * adapter bind reads or writes this shared state on the main thread.
 */
public class TVCWinningsHistoryActivity extends TVCBaseActivity implements View.OnClickListener {
    ImageView btnBack;
    ProgressBar progressBar;
    RecyclerView recyclerViewOfficialHistory;
    RecyclerView recyclerViewActualHistory;
    CustomFontTextView tabGameTime;
    CustomFontTextView tabActualTime;
    /**
     * This activity, used both as a Context for views and preferences and as the Activity passed
     * to each adapter.
     */
    Activity mContext;
    /**
     * Passed to onTabSelection; the adapters are given literal strings with the same values, so
     * renaming these alone does not change adapter behavior.
     */
    public static final String TAB_GAME_TIME = "tab_game_time";
    public static final String TAB_ACTUAL_TIME = "tab_actual_time";
    /**
     * Shown on every failure path: a failed fetch, an empty start date, a cancelled database read,
     * or a tab tap while the start date is empty.
     */
    PopUpToastDialog popUpToastDialog;


    //Firebase Remote Config
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /*Firebase Database*/
    DatabaseReference dbRef;

    /**
     * Day in dd-MM-yyyy form; a successful fetch replaces it with the remote value. Groups whose
     * date parses earlier than this day are left out of both lists.
     */
    public String strHistoryStartDate = "05-04-2019";
    /**
     * Appended to the start date after the remote config fetch finishes, whether it succeeds or
     * fails, unless the fetched start date is empty.
     */
    public String CURRENT_DATE_END = "T02:00:00.000Z";
    /**
     * Id of the signed-in user, read in onCreate; this user's rows are kept even without winnings
     * and get white text in the adapter.
     */
    String strUserId = "";

    //list initialization
    List <MainWinnerHistory> mainWinnerHistoryList = new ArrayList<>();
    /**
     * Groups for the actual-time tab; filled only when that tab is tapped while the list is empty.
     */
    List <MainWinnerHistory> actualWinnerHistoryList = new ArrayList<>();

    /**
     * The order matters: views must be bound by init before the fetch hides them, and the user id,
     * dialog and Remote Config instance must exist before the fetch callback reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcwinnings_histrory);
        mContext = TVCWinningsHistoryActivity.this;
        init();
        strUserId = PrefUtils.getPrefString(mContext, "prf_auth_userid_user");
        popUpToastDialog = new PopUpToastDialog(mContext, "Something went wrong. Please try again later.");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Built with default settings only, so fetch timing follows the library's defaults.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Starts the fetch; the database is first read from its completion callback, never
        // directly from onCreate.
        getWinnerHistoryStartDateRemoteConfig();
    }

    /**
     * Hides both lists and shows the progress bar, then fetches Remote Config; the listener is
     * tied to this activity, so it is dropped with the activity's lifecycle instead of running on
     * a dead screen.
     */
    private void getWinnerHistoryStartDateRemoteConfig() {
        recyclerViewOfficialHistory.setVisibility(View.GONE);
        recyclerViewActualHistory.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(TVCWinningsHistoryActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to getString; without it the
                    // read below would still see the previously active values.
                    mFirebaseRemoteConfig.activateFetched();
                    // A key with no fetched or default value reads as an empty string, which leads
                    // to the dialog branch below.
                    strHistoryStartDate = mFirebaseRemoteConfig.getString("winner_history_start_date");
                    // The remote value holds only the day part; the fixed time suffix is joined on
                    // so the stored string has the same shape as the default. An empty value stays
                    // empty, so the error dialog below shows.
                    if (!strHistoryStartDate.isEmpty()) {
                        strHistoryStartDate = strHistoryStartDate + CURRENT_DATE_END;
                    }
                    recyclerViewOfficialHistory.setVisibility(View.GONE);
                    recyclerViewActualHistory.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    Log.e("DATE_TO_START_HISTORY", "===> " + strHistoryStartDate);
                    // Example: a fetched "10-04-2019" becomes "10-04-2019" plus the suffix and the
                    // game-time load starts; an empty value shows the dialog and loads nothing.
                    if (!strHistoryStartDate.isEmpty()) {
                        callGetHistoryData();
                    } else {
                        if (popUpToastDialog != null) {
                            popUpToastDialog.show();
                        }
                    }
                } else {
                    // On a failed fetch the default date gets the suffix, so it is non-empty;
                    // nothing loads now, but a later tab tap still starts a load.
                    strHistoryStartDate = strHistoryStartDate + CURRENT_DATE_END;
                    recyclerViewOfficialHistory.setVisibility(View.GONE);
                    recyclerViewActualHistory.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (popUpToastDialog != null) {
                        popUpToastDialog.show();
                    }

                }
            }
        });
    }

    /**
     * Loads only when Utility.checkConnection reports a connection; otherwise nothing happens and
     * the progress bar stays hidden as the caller left it.
     */
    private void callGetHistoryData() {
        if (Utility.checkConnection(mContext)) {
            // Clearing both caches here makes the actual-time tab read the database again on its
            // next tap.
            mainWinnerHistoryList.clear();
            actualWinnerHistoryList.clear();
            recyclerViewActualHistory.setVisibility(View.GONE);
            callOfficialTimeData();
        }
    }

    /**
     * Binds the views, gives both lists a vertical layout manager, and routes the back button and
     * both tabs to onClick.
     */
    private void init() {
        btnBack = findViewById(R.id.btnBackWHistory);
        progressBar = findViewById(R.id.progressBarWinnerHistory);
        recyclerViewOfficialHistory = findViewById(R.id.recycleViewWinningOfficialHistory);
        recyclerViewActualHistory = findViewById(R.id.recycleViewWinningActualHistory);
        tabGameTime = findViewById(R.id.tabGameTimeWHistory);
        tabActualTime = findViewById(R.id.tabActualTimeWHistory);
        recyclerViewOfficialHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerViewActualHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        btnBack.setOnClickListener(this);
        tabGameTime.setOnClickListener(this);
        tabActualTime.setOnClickListener(this);
    }

    /**
     * A tab tap first highlights the tab, then shows the dialog if the start date is empty, shows
     * the cached list if it has groups, or starts a load. Example: the first actual-time tap finds
     * an empty list and calls callActualTimeData; a later tap rebinds from the cache with a new
     * adapter. A load that kept no groups leaves its list empty, so every later tap on that tab
     * reads again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBackWHistory:
                onBackPressed();
                break;

            case R.id.tabGameTimeWHistory:
                onTabSelection(TAB_GAME_TIME);
                if (!strHistoryStartDate.isEmpty()) {
                    if (mainWinnerHistoryList.size() != 0) {
                        progressBar.setVisibility(View.GONE);
                        recyclerViewActualHistory.setVisibility(View.GONE);
                        recyclerViewOfficialHistory.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on each tap, so the list scrolls back to the
                        // top when the tab is shown again.
                        recyclerViewOfficialHistory.setAdapter(new WinnerAdapter(mContext, mainWinnerHistoryList, "tab_game_time"));
                    } else {
                        callOfficialTimeData();
                    }
                } else {
                    if (popUpToastDialog != null) {
                        popUpToastDialog.show();
                    }
                }
                break;
            case R.id.tabActualTimeWHistory:
                onTabSelection(TAB_ACTUAL_TIME);

                if (!strHistoryStartDate.isEmpty()) {
                    if (actualWinnerHistoryList.size() != 0){
                        progressBar.setVisibility(View.GONE);
                        recyclerViewOfficialHistory.setVisibility(View.GONE);
                        recyclerViewActualHistory.setVisibility(View.VISIBLE);
                        recyclerViewActualHistory.setAdapter(new WinnerAdapter(mContext, actualWinnerHistoryList, "tab_actual_time"));
                    } else {
                        callActualTimeData();
                    }
                } else {
                    if (popUpToastDialog != null) {
                        popUpToastDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Swaps the two tab colors; the check ignores case, and any value other than TAB_GAME_TIME
     * highlights the actual-time tab.
     */
    private void onTabSelection(String tabType) {
        if (tabType.equalsIgnoreCase(TAB_GAME_TIME)) {
            tabGameTime.setBackgroundColor(getResources().getColor(R.color.colorTextChatBlue));
            tabActualTime.setBackgroundColor(getResources().getColor(R.color.colorTextForumBlue));
        } else {
            tabGameTime.setBackgroundColor(getResources().getColor(R.color.colorTextForumBlue));
            tabActualTime.setBackgroundColor(getResources().getColor(R.color.colorTextChatBlue));
        }
    }

    /*Official Time Data added in Adapter arraylist*/
    private void callOfficialTimeData() {
        // Hides both lists during the read; only onParseResultData shows the game-time list again,
        // and only when it has groups.
        recyclerViewOfficialHistory.setVisibility(View.GONE);
        recyclerViewActualHistory.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The shared reference is reset to the database root on each call; the adapter also
        // overwrites it.
        dbRef = FirebaseDatabase.getInstance().getReference();
        // A single-value listener reads the node once and gets no later updates, so new results
        // appear only after a reload.
        dbRef.child("result")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing node hides the progress bar and leaves both lists hidden
                        // without showing the dialog.
                        if (dataSnapshot.exists()) {
                            // A load may overlap an earlier one (a tab tap before the fetch ends),
                            // so each result replaces the groups instead of adding to them.
                            mainWinnerHistoryList.clear();
                            // Children of "result" are keyed by word id, and each grandchild is
                            // keyed by user id and holds that user's result fields.
                            for (DataSnapshot dataUserSnapshot : dataSnapshot.getChildren()) {
                                final String wordId = dataUserSnapshot.getKey();
                                final ArrayList<WinnerHistory> arrayList = new ArrayList<>();
                                String time;
                                // Overwritten for each user, so the group takes the date of the
                                // last child read.
                                String date = "";
                                for (DataSnapshot dataSubUserSnapshot : dataUserSnapshot.getChildren()) {

                                    // This local shadows the field of the same name, which is why
                                    // the filter below reaches the field through the outer-class
                                    // prefix.
                                    String strUserId = dataSubUserSnapshot.getKey();

                                    // A missing child has a null value, and String.valueOf turns
                                    // it into the text "null".
                                    time = String.valueOf(dataSubUserSnapshot.child("time").getValue());
                                    String name = String.valueOf(dataSubUserSnapshot.child("name").getValue());
                                    String rank = String.valueOf(dataSubUserSnapshot.child("rank").getValue());
                                    String amount = String.valueOf(dataSubUserSnapshot.child("amount").getValue());
                                    String non_winner = String.valueOf(dataSubUserSnapshot.child("non_winner").getValue());
                                    // Example: with no non_winner child it becomes "0.00", so an
                                    // amount of "0.00" counts as no winnings, while "100" is kept;
                                    // the values are compared as text, ignoring case.
                                    if (non_winner.equalsIgnoreCase("null")) {
                                        non_winner = "0.00";
                                    }
                                    date = String.valueOf(dataSubUserSnapshot.child("date").getValue());
                                    /************* Convert Milliseconds to 3 Digit ***************/
                                    String strMillisSeconds = TimeUtils.getMilliSeconds3Digit(time);
                                    /*********** Convert Time in Date *******************/
                                    String strTime = TimeUtils.getWinningsHistoryDate(time);
                                    Date dateHistory = TimeUtils.strDateToDateFormatWinningsHistory(strHistoryStartDate);
                                    Date dateHistoryGameTime = TimeUtils.strDateToDateFormatWinningsHistory(time);
                                    /*******************************************************************************************/
                                    // Winners, and the current user even without winnings
                                    if (!amount.equalsIgnoreCase(non_winner) || TVCWinningsHistoryActivity.this.strUserId.equalsIgnoreCase(strUserId)) {
                                        WinnerHistory winnerHistory = new WinnerHistory();
                                        winnerHistory.setAmount(amount);
                                        winnerHistory.setName(name);
                                        winnerHistory.setRank(rank);
                                        winnerHistory.setTime(time);
                                        winnerHistory.setWordID(wordId);
                                        winnerHistory.setStrUserId(strUserId);
                                        winnerHistory.setStrMillisSeconds(strMillisSeconds);
                                        winnerHistory.setDate(strTime);
                                        winnerHistory.setGameDate(date);
                                        winnerHistory.setGame(String.valueOf(dataSubUserSnapshot.child("game").getValue()));
                                        arrayList.add(winnerHistory);
                                        Log.e("ARRAY", "" + arrayList);
                                    }
                                }
                                // Words with no kept rows add no group.
                                if (arrayList.size() != 0) {
                                    // Both dates are read as dd-MM-yyyy; a group is kept when its
                                    // date is the start day or later. Example: start "05-04-2019"
                                    // keeps "05-04-2019" and "06-04-2019" but drops "04-04-2019".
                                    Date startDate = TimeUtils.getDateFromString(strHistoryStartDate, "dd-MM-yyyy");
                                    Date gameDate = TimeUtils.getDateFromString(date, "dd-MM-yyyy");
                                    // An exception while comparing or sorting drops only this
                                    // group; it is logged and the loop goes on to the next word.
                                    try {
                                        if (startDate.before(gameDate) || startDate.equals(gameDate)) {
                                            Collections.sort(arrayList, new WinnerRankComparator()); // Sort Arraylist by rank
                                            MainWinnerHistory mainWinnerHistory = new MainWinnerHistory();
                                            mainWinnerHistory.setDate(date);
                                            mainWinnerHistory.setWinnerHistoryArrayList(arrayList);
                                            mainWinnerHistoryList.add(mainWinnerHistory);
                                            Log.e("mainWinnerHistoryList", "" + mainWinnerHistoryList);
                                        }
                                    } catch (Exception e) {
                                        Log.e("ERROR", "" + e.getMessage());
                                    }

                                }
                            }
                            /*Set data in RecyclerView List*/
                            progressBar.setVisibility(View.GONE);
                            // Groups are ordered by DateComparator and then reversed, so the
                            // screen shows them in the opposite of the comparator's order.
                            Collections.sort(mainWinnerHistoryList, new DateComparator());
                            Collections.reverse(mainWinnerHistoryList);
                            // Shows the list only when at least one group was kept; with none, the
                            // screen stays empty with no message.
                            onParseResultData();

                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    // Called when the read fails or is refused; the progress bar hides and the
                    // dialog shows, and the cache stays empty so the next tap retries.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        if (popUpToastDialog != null) {
                            popUpToastDialog.show();
                        }
                    }
                });

    }

    /**
     * The actual-time list was already hidden when the load started, so only the game-time list
     * becomes visible here.
     */
    private void onParseResultData() {
        if (mainWinnerHistoryList.size() != 0) {
            progressBar.setVisibility(View.GONE);
            recyclerViewOfficialHistory.setVisibility(View.VISIBLE);
            recyclerViewOfficialHistory.setAdapter(new WinnerAdapter(mContext, mainWinnerHistoryList, "tab_game_time"));
        }
    }

    /*Actual Time Data added in Adapter arraylist*/
    private void callActualTimeData() {
        // Same read, filter, grouping and ordering as callOfficialTimeData, but it fills the
        // actual-time list. Each row's start time is left empty and is read later, per row, when
        // the adapter binds it.
        recyclerViewOfficialHistory.setVisibility(View.GONE);
        recyclerViewActualHistory.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef.child("result")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // A second tap while this load is pending starts another; each result
                            // replaces the groups instead of adding to them.
                            actualWinnerHistoryList.clear();
                            for (DataSnapshot dataUserSnapshot : dataSnapshot.getChildren()) {
                                final String wordId = dataUserSnapshot.getKey();
                                final ArrayList<WinnerHistory> arrayList = new ArrayList<>();
                                String time;
                                String date = "";
                                for (DataSnapshot dataSubUserSnapshot : dataUserSnapshot.getChildren()) {

                                    String strUserId = dataSubUserSnapshot.getKey();

                                    time = String.valueOf(dataSubUserSnapshot.child("time").getValue());
                                    String name = String.valueOf(dataSubUserSnapshot.child("name").getValue());
                                    String rank = String.valueOf(dataSubUserSnapshot.child("rank").getValue());
                                    String amount = String.valueOf(dataSubUserSnapshot.child("amount").getValue());
                                    String non_winner = String.valueOf(dataSubUserSnapshot.child("non_winner").getValue());
                                    if (non_winner.equalsIgnoreCase("null")) {
                                        non_winner = "0.00";
                                    }
                                    date = String.valueOf(dataSubUserSnapshot.child("date").getValue());
                                    /************* Convert Milliseconds to 3 Digit ***************/
                                    String strMillisSeconds = TimeUtils.getMilliSeconds3Digit(time);
                                    /*********** Convert Time in Date *******************/
                                    String strTime = TimeUtils.getWinningsHistoryDate(time);
                                    Date dateHistory = TimeUtils.strDateToDateFormatWinningsHistory(strHistoryStartDate);
                                    Date dateHistoryGameTime = TimeUtils.strDateToDateFormatWinningsHistory(time);
                                    // Same rule as the game-time load: winners, plus the signed-in
                                    // user's own row even without winnings.
                                    if (!amount.equalsIgnoreCase(non_winner) || TVCWinningsHistoryActivity.this.strUserId.equalsIgnoreCase(strUserId)) {
                                        WinnerHistory winnerHistory = new WinnerHistory();
                                        winnerHistory.setAmount(amount);
                                        winnerHistory.setName(name);
                                        winnerHistory.setRank(rank);
                                        winnerHistory.setTime(time);
                                        winnerHistory.setWordID(wordId);
                                        winnerHistory.setStrUserId(strUserId);
                                        winnerHistory.setStrMillisSeconds(strMillisSeconds);
                                        winnerHistory.setDate(strTime);
                                        winnerHistory.setGameDate(date);
                                        winnerHistory.setGame(String.valueOf(dataSubUserSnapshot.child("game").getValue()));
                                        // Set empty because the adapter reads the real start time
                                        // from game_start_tracking instead of from this field.
                                        winnerHistory.setTrackingStartTime("");
                                        arrayList.add(winnerHistory);
                                    }
                                }
                                if (arrayList.size() != 0) {
                                    // Groups dated before the start day are dropped here as in the
                                    // game-time load.
                                    Date startDate = TimeUtils.getDateFromString(strHistoryStartDate, "dd-MM-yyyy");
                                    Date gameDate = TimeUtils.getDateFromString(date, "dd-MM-yyyy");
                                    try {
                                        if (startDate.before(gameDate) || startDate.equals(gameDate)) {
                                            Collections.sort(arrayList, new WinnerRankComparator());
                                            MainWinnerHistory mainWinnerHistory = new MainWinnerHistory();
                                            mainWinnerHistory.setDate(date);
                                            mainWinnerHistory.setWinnerHistoryArrayList(arrayList);
                                            actualWinnerHistoryList.add(mainWinnerHistory);
                                        }
                                    } catch (Exception e) {
                                        Log.e("ERROR", "" + e.getMessage());
                                    }

                                }
                            }
                            /*Set data in RecyclerView List*/
                            progressBar.setVisibility(View.GONE);
                            // Same ordering as the game-time list: DateComparator, then reversed.
                            Collections.sort(actualWinnerHistoryList, new DateComparator()); //Main Adapter Arraylist
                            Collections.reverse(actualWinnerHistoryList);
                            onParseActualResultData();

                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        if (popUpToastDialog != null) {
                            popUpToastDialog.show();
                        }
                    }
                });

    }

    /**
     * Shows the actual-time list only when it has groups; with none, both lists stay hidden after
     * the load.
     */
    private void onParseActualResultData() {
        if (actualWinnerHistoryList.size() != 0) {
            progressBar.setVisibility(View.GONE);
            recyclerViewActualHistory.setVisibility(View.VISIBLE);
            recyclerViewActualHistory.setAdapter(new WinnerAdapter(mContext, actualWinnerHistoryList, "tab_actual_time"));

        }
    }

    /**
     * Reached both from the system back action and from the on-screen back button through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds one item per word group: a date header plus one inflated row per kept winner. It keeps
     * the same list object the activity fills and clears, not a copy, and strTabName picks how
     * each row's elapsed time is found.
     */
    public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {
        Activity mActivity;
        List<MainWinnerHistory> mListData;
        String strTabName = "";

        WinnerAdapter(Activity mActivity, List<MainWinnerHistory> mListData, String strTabName) {
            this.mActivity = mActivity;
            this.mListData = mListData;
            this.strTabName = strTabName;
        }

        /**
         * Inflates the group layout without attaching it; the RecyclerView attaches it itself.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_winner_history_main, parent, false);
            return new ViewHolder(view);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final MainWinnerHistory mainWinnerHistory = mListData.get(position);
            if (mainWinnerHistory != null) {
                // The group date is reformatted by TimeUtils and shown with the fixed text " PST"
                // after it.
                String date = TimeUtils.getWinningsHistoryDateFormat(mainWinnerHistory.getDate());
                holder.txtDate.setText(date + " " + "PST");
                /*Inflating view according to row*/
                final ArrayList<WinnerHistory> winnerRows = mainWinnerHistory.getWinnerHistoryArrayList();
                // Needed because a reused holder still contains the rows of the group it showed
                // before; without this, rows would pile up.
                holder.layoutWinnerDetailsView.removeAllViews();
                for (int i = 0; i < winnerRows.size(); i++) {

                    final WinnerHistory item = winnerRows.get(i);
                    // Each row is inflated without a parent and added to the group's container
                    // below.
                    final View rowView = getLayoutInflater().inflate(R.layout.row_winner_history, null);

                    TextView txtWinnerRank;
                    TextView txtWinnerUsername;
                    final TextView txtWinnerTime;
                    txtWinnerRank = rowView.findViewById(R.id.txtWinnerRankWHistory);
                    txtWinnerUsername = rowView.findViewById(R.id.txtWinnerUsernameWHistory);
                    txtWinnerTime = rowView.findViewById(R.id.txtWinnerTimeWHistory);
                    txtWinnerRank.setText(item.getRank());
                    txtWinnerUsername.setText(item.getName());

                    // Game-time tab: elapsed time runs from the row's game date to its end time,
                    // both parsed by strDateToDateFormat, and is computed at once.
                    if (strTabName.equalsIgnoreCase("tab_game_time")) {
                        Date dateStart = TimeUtils.strDateToDateFormat(item.getGameDate());
                        Date dateEnd = TimeUtils.strDateToDateFormat(TimeUtils.getWinningsHistoryEndTime(item.getTime()));
                        String mMillis = item.getStrMillisSeconds();
                        long timeDiffInMillis = dateEnd.getTime() - dateStart.getTime();
                        String time = returnTimerFormat(timeDiffInMillis, mMillis);
                        txtWinnerTime.setText(time);

                    } else {

                        // Actual-time tab: one single read per row at game_start_tracking under
                        // the user id and word id. The time label is set when the read returns,
                        // after binding has finished; if no record exists, the label keeps its
                        // layout text.
                        dbRef = FirebaseDatabase.getInstance().getReference();
                        dbRef.child("game_start_tracking").child(item.getStrUserId()).child(item.getWordID()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // The stored start time is reformatted first so
                                    // strDateToDateFormat can parse it in the same form as the end
                                    // time.
                                    String startTime = TimeUtils.getTrackingStartDateFormat(String.valueOf(dataSnapshot.child("start_time").getValue()));
                                    Date dateStart = TimeUtils.strDateToDateFormat(startTime);
                                    Date dateEnd = TimeUtils.strDateToDateFormat(TimeUtils.getWinningsHistoryEndTime(item.getTime()));
                                    String mMillis = item.getStrMillisSeconds();
                                    long timeDiffInMillis = dateEnd.getTime() - dateStart.getTime();
                                    String time = returnTimerFormat(timeDiffInMillis, mMillis);
                                    txtWinnerTime.setText(time);

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }

                    // The row is added before coloring; the colors below apply to views already in
                    // the container.
                    holder.layoutWinnerDetailsView.addView(rowView);
                    // The amount check comes first: a row with amount "100" gets a white
                    // background and keeps its layout text colors even when it belongs to the
                    // signed-in user. Otherwise the signed-in user's row gets white text and every
                    // other row black text.
                    if (item.getAmount().equalsIgnoreCase("100")) {
                        rowView.setBackgroundColor(Color.WHITE);
                    } else if (item.getStrUserId().equalsIgnoreCase(strUserId)) {
                        txtWinnerRank.setTextColor(Color.WHITE);
                        txtWinnerUsername.setTextColor(Color.WHITE);
                        txtWinnerTime.setTextColor(Color.WHITE);
                    } else {
                        txtWinnerRank.setTextColor(Color.BLACK);
                        txtWinnerUsername.setTextColor(Color.BLACK);
                        txtWinnerTime.setTextColor(Color.BLACK);
                    }
                }
            }
        }


        /**
         * One item per group; rows inside a group are not counted here.
         */
        @Override
        public int getItemCount() {
            return mListData.size();
        }

        /**
         * Caches the date label and the winner container of a group item; the other two layouts
         * are looked up but not touched while binding.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layoutWinnerDetailsView, layoutNonWinnerDetailsView, layoutRowView;
            private TextView txtDate;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                txtDate = itemView.findViewById(R.id.txtDateW);
                layoutWinnerDetailsView = itemView.findViewById(R.id.layoutWinnerDetailsView);
                layoutNonWinnerDetailsView = itemView.findViewById(R.id.layoutNonWinnerDetailsView);
                layoutRowView = itemView.findViewById(R.id.layoutWHistoryRowView);

            }
        }
    }

    /**
     * Formats an elapsed time as zero-padded units with the milliseconds taken from strMillis, not
     * from timeDiffInMillis. Hours are not wrapped, so values of 100 or more show in full.
     */
    private String returnTimerFormat(long timeDiffInMillis, String strMillis) {
        int hr = (int) (TimeUnit.MILLISECONDS.toHours(timeDiffInMillis));
        // Minutes and seconds are wrapped into 0 to 59 so they sit under the larger unit.
        int min = (int) (TimeUnit.MILLISECONDS.toMinutes(timeDiffInMillis) % 60);
        int sec = (int) (TimeUnit.MILLISECONDS.toSeconds(timeDiffInMillis) % 60);

        String sHours = "", sMinute = "", sSecond = "";

        if (hr < 10) {
            sHours = ("0" + hr);
        } else {
            sHours = (String.valueOf(hr));
        }

        if (min < 10) {
            sMinute = ("0" + min);
        } else {
            sMinute = (String.valueOf(min));
        }

        if (sec < 10) {
            sSecond = ("0" + sec);
        } else {
            sSecond = (String.valueOf(sec));
        }
        //00h:00m:00s:000ms
        if (sHours.equalsIgnoreCase("00") && sMinute.equalsIgnoreCase("00")) {
            return sSecond + "s" + ":" + strMillis + "ms";
        } else if (sHours.equalsIgnoreCase("00")) {
            return sMinute + "m" + ":" + sSecond + "s" + ":" + strMillis + "ms";
        } else {

            return sHours + "h" + ":" + sMinute + "m" + ":" + sSecond + "s" + ":" + strMillis + "ms";
        }
    }
}
