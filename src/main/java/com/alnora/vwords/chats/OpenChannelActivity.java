/*
 * Runs the chat screen, where one container swaps between the public open chat, a private channel
 * list, a forum and one-to-one chats, with a header above and a slide-out friends list beside it.
 * Friends are found by reading device contact numbers on a background task, looking each one up
 * under "phoneNumbers" in Firebase, and caching both the numbers and the matched friends as JSON
 * in preferences. Later openings read that cache unless either entry is empty. Picking a friend
 * creates a SendBird group channel with that user and pushes a GroupChatFragment onto the back
 * stack. The async task and the Firebase callbacks share mArrayListNumbers, friendList and
 * intContactAnswers, so a lookup round is complete only when the answer count reaches the number
 * count.
 */
package com.alnora.vwords.chats;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.SendBirdException;
import com.squareup.picasso.Picasso;
import com.alnora.vwords.R;
import com.alnora.vwords.models.FriendModel;
import com.alnora.vwords.utilities.BorderedTextView;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.ReadContactsGo;
import com.alnora.vwords.utilities.StaticData;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.views.ForumFragment;
import com.alnora.vwords.views.TVCBaseActivity;
import com.alnora.vwords.views.TVCMainActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Serves as the single click listener for every header view and the friends overlay, which init
 * registers, and switches on the clicked view's id.
 */
public class OpenChannelActivity extends TVCBaseActivity implements View.OnClickListener {

    public static final String EXTRA_OPEN_CHANNEL_URL = "OPEN_CHANNEL_URL";

    Activity mContext;

    /**
     * Each field holds the most recent instance of its fragment, and a new one is created every
     * time that screen is chosen.
     */
    OpenChatFragment mOpenChatFragment;
    GroupChannelListFragment mGroupChannelListFragment;
    GroupChatFragment mGroupChatFragment;
    ForumFragment mForumFragment;
    onBackPressedListener mOnBackPressedListener;

    // Top Header
    private RelativeLayout mRelativeLayoutHeader;

    private ImageView mImageViewHome,mImageViewPerson,mImageViewGroup,mImageViewPrivate;
    private CustomFontTextView mTextViewChat,mTextViewForum;

    //Center Header
    private BorderedTextView mTextViewHeaderTitle;
    ImageView imgChatHeaderProfile;

    // Friends List Layout
    private LinearLayout mLayoutFriendsList,mLayoutFriendsOutArea;

    RecyclerView.LayoutManager layoutManager;
    private RecyclerView mRecyclerViewFriendsList;
    private EditText mEditTextSearch;
    private ChatFriendsAdapter mChatFriendsAdapter;
    private LinearLayout layoutNoFriendAvailable;
    LinearLayout layoutProgressFriendList;
    RelativeLayout layoutParentFriendList;
    /**
     * Gson type tokens for the generic list types, built once in onCreate, so serialising and
     * parsing keep the element type that erasure would otherwise drop.
     */
    ReadContactsGo readContactsGo; Type typeTokenContact, typeTokenFriends;
    /**
     * Request code that onRequestPermissionsResult matches so it only handles the contacts
     * request.
     */
    private static int REQUEST_READ_CONTACTS = 100;

    SwipeRefreshLayout mSwipeRefresh; InputMethodManager inputMethodManager;
    DatabaseReference dbRef;
    /**
     * mArrayListNumbers is reassigned by the contact task, and its size is the number of Firebase
     * answers a lookup round waits for. strUserPhone is the signed-in user's number read from
     * preferences and handed to the contact reader.
     */
    ArrayList<String> mArrayListNumbers = new ArrayList<>(); String strUserPhone = "";
    /**
     * Empty unless the launching intent carried an action. "DIRECT_FORUM" opens the forum first
     * and makes back return to the main activity.
     */
    String strAction = "";
    String channelUrl = "";
    ArrayList<FriendModel> friendList = new ArrayList<>();
    /**
     * Counts Firebase answers, successful or cancelled, in the current lookup round.
     * loadMatchContactList resets it before sending requests.
     */
    int intContactAnswers = 0;


    /**
     * Order matters here: init must run before openForumFragment or loadFrag because both touch
     * views found there, and channelUrl must be set before loadFrag passes it to the fragment.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_channel);
        mContext = this;

        typeTokenContact = new TypeToken<ArrayList<String>>(){}.getType();
        typeTokenFriends = new TypeToken<ArrayList<FriendModel>>(){}.getType();
        dbRef = FirebaseDatabase.getInstance().getReference();
        strUserPhone = PrefUtils.getPrefString(mContext, "prf_auth_phone_number_user");
        readContactsGo = new ReadContactsGo(mContext);
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        init();

        Intent intent = getIntent();
        // The null guard keeps strAction an empty string, so the later equalsIgnoreCase calls
        // never run on null.
        if (intent.getAction() != null) {
            strAction = intent.getAction();
        }

        channelUrl = getResources().getString(R.string.send_bird_public_id);

        // The forum path ignores savedInstanceState, so a recreated activity replaces the
        // container with a fresh forum fragment each time.
        if (strAction.equalsIgnoreCase("DIRECT_FORUM")) {
            openForumFragment();
        } else {
            loadFrag(savedInstanceState);
        }

        // A pull on the list always re-reads contacts and re-queries Firebase, bypassing the
        // cached lists that callFriendBook would use.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                // Reload contacts and match them against registered users
                new AsyncGetContactList().execute();
            }
        });
    }

    /**
     * Looks up the views in the layout set in onCreate and wires their listeners. It must run
     * after setContentView, or every findViewById returns null.
     */
    private void init() {

        // top header layout
        mImageViewHome = findViewById(R.id.chat_imageview_home);
        mImageViewGroup = findViewById(R.id.chat_imageview_groupChat);
        mImageViewPrivate = findViewById(R.id.chat_imageview_privateChat);
        mImageViewPerson = findViewById(R.id.chat_imageview_person);
        layoutParentFriendList = findViewById(R.id.layoutParentFriendList);
        layoutProgressFriendList = findViewById(R.id.layoutProgressBarFriendlist);
        mSwipeRefresh = findViewById(R.id.swipeRefreshFriendList);
        // Center friends layout
        mRecyclerViewFriendsList = findViewById(R.id.chat_recyclerview_friends);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewFriendsList.setLayoutManager(layoutManager);
        mRecyclerViewFriendsList.setHasFixedSize(true);

        mLayoutFriendsList = findViewById(R.id.chat_linear_friendsList);
        mLayoutFriendsOutArea = findViewById(R.id.chat_linear_friendsOutArea);

        layoutNoFriendAvailable = findViewById(R.id.layoutNoFriendlist);


        //bottom header layout
        mRelativeLayoutHeader = findViewById(R.id.chat_relative_header);
        mTextViewChat=findViewById(R.id.chat_textview_chat);
        // A disabled view receives no clicks, so the tab for the screen already shown cannot be
        // tapped again. The chat case and openForumFragment swap the two flags.
        mTextViewChat.setEnabled(false); // by default disable this
        mTextViewForum=findViewById(R.id.chat_textview_forum);
        mTextViewHeaderTitle=findViewById(R.id.chat_textview_headerTitle);
        imgChatHeaderProfile = findViewById(R.id.image_open_chat_header);



        mImageViewHome.setOnClickListener(this);
        mImageViewGroup.setOnClickListener(this);
        mImageViewPrivate.setOnClickListener(this);
        mImageViewPerson.setOnClickListener(this);
        mLayoutFriendsOutArea.setOnClickListener(this);
        mTextViewForum.setOnClickListener(this);
        mTextViewChat.setOnClickListener(this);

        mEditTextSearch = findViewById(R.id.chat_edittext_search);
        // Losing focus on the search box also closes the keyboard.
        mEditTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftKeyboard();
                }
            }
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until setFriendAdapterData first runs, so typing before
                // friends load filters nothing.
                if (mChatFriendsAdapter != null) {
                    mChatFriendsAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A fragment is added only on first creation. After a configuration change the fragment
     * manager restores the previous one, and adding another would stack a duplicate.
     */
    private void loadFrag(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Show the public open chat when the activity is created for the first time.
            mOpenChatFragment = OpenChatFragment.newInstance(channelUrl);

            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_open_channel, mOpenChatFragment)
                        .commit();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * true hides the header with GONE, so the layout reclaims its space. false shows it.
     */
    public void hideHeader(boolean isHide) {
        if (!isHide) {
            mRelativeLayoutHeader.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // top header
            case R.id.chat_imageview_home:
                Intent i = new Intent(mContext, TVCMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK); // To clean up all activities
                // finish runs after starting the main activity, so this screen does not stay below
                // it.
                i.setAction("CHAT_HOME"); // in case to load default home
                startActivity(i);
                finish();
                break;
            // Shows the public open channel again by replacing whatever is in the container,
            // without a back-stack entry, and closes the friends list if it is open.
            case R.id.chat_imageview_groupChat:
                hideSoftKeyboard();
                mOpenChatFragment = OpenChatFragment.newInstance(channelUrl);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_open_channel, mOpenChatFragment)
                        .commit();
                if (mLayoutFriendsList.getVisibility() == View.VISIBLE) {
                    mLayoutFriendsList.setVisibility(View.GONE);
                }
                break;
            // Replaces the container with the private channel list, without a back-stack entry,
            // and closes the friends list.
            case R.id.chat_imageview_privateChat:
                hideSoftKeyboard();
                mGroupChannelListFragment = GroupChannelListFragment.newInstance();

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_open_channel, mGroupChannelListFragment)
                        .commit();
                if (mLayoutFriendsList.getVisibility() == View.VISIBLE) {
                    mLayoutFriendsList.setVisibility(View.GONE);
                }

                break;
            // Toggles the overlay, then loads friends either way. Without the contacts permission
            // it asks first, and the grant path in onRequestPermissionsResult calls
            // callFriendBook.
            case R.id.chat_imageview_person:
                if (mLayoutFriendsList.getVisibility() == View.VISIBLE) mLayoutFriendsList.setVisibility(View.GONE);
                else mLayoutFriendsList.setVisibility(View.VISIBLE);

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                } else {
                    callFriendBook();
                }

                break;

            // bottom header
            case R.id.chat_textview_chat:
                //Show Chatlayout by default
                mOpenChatFragment = OpenChatFragment.newInstance(channelUrl);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_open_channel, mOpenChatFragment)
                        .commit();
                if (mLayoutFriendsList.getVisibility() == View.VISIBLE) {
                    mLayoutFriendsList.setVisibility(View.GONE);
                }

                // The chat tab becomes unclickable while the forum tab is enabled, and their
                // colours swap the opposite way to openForumFragment.
                mTextViewChat.setEnabled(false);
                mTextViewForum.setEnabled(true);
                mTextViewChat.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorTextChatBlue));
                mTextViewForum.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorTextForumBlue));
                break;
            case R.id.chat_textview_forum:
                openForumFragment();
                break;


            // A tap outside the list panel closes it.
            case R.id.chat_linear_friendsOutArea:
                mLayoutFriendsList.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Replaces the container with a new forum fragment, closes the friends list and makes the chat
     * tab the clickable one. onCreate also calls it for the DIRECT_FORUM action.
     */
    public void openForumFragment() {
        mForumFragment = new ForumFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_open_channel, mForumFragment)
                .commit();
        if (mLayoutFriendsList.getVisibility() == View.VISIBLE) {
            mLayoutFriendsList.setVisibility(View.GONE);
        }

        mTextViewChat.setEnabled(true);
        mTextViewForum.setEnabled(false);
        mTextViewChat.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorTextForumBlue));
        mTextViewForum.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorTextChatBlue));
    }

    public void setOnBackPressedListener(final onBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /**
     * StaticData.FRAGMENT_BACKSTACK names the chat fragment on screen. If that fragment's static
     * keyboard view is visible, back only slides it down. In every other case the screen is left
     * or a fragment is popped.
     */
    @Override
    public void onBackPressed() {

        if (StaticData.FRAGMENT_BACKSTACK.equalsIgnoreCase("GroupChatFragment")) {
            if (GroupChatFragment.mChatKeyboardView.getVisibility() == View.VISIBLE) {
                Utility.slideDown(GroupChatFragment.mChatKeyboardView);
            } else {
                manageOpenChannelBackPressed();
            }
        } else if (StaticData.FRAGMENT_BACKSTACK.equalsIgnoreCase("OpenChatFragment")) {
            if (OpenChatFragment.mChatKeyboardView.getVisibility() == View.VISIBLE) {
                Utility.slideDown(OpenChatFragment.mChatKeyboardView);
            } else {
                manageOpenChannelBackPressed();
            }
        } else {
            manageOpenChannelBackPressed();
        }


    }

    private void manageOpenChannelBackPressed() {
        // When started straight into the forum, back goes to a cleared main activity instead of to
        // the previous screen.
        if (strAction.equalsIgnoreCase("DIRECT_FORUM")) {
            Intent i = new Intent(mContext, TVCMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); // To clean up all activities
            startActivity(i);
            finish();
        } else {
            // The normal back step runs first; finish then closes this activity unless the back
            // step popped a fragment, such as a private chat opened from the friends list.
            boolean popsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
            super.onBackPressed();
            if (!popsFragment) finish();
        }
    }



    /**
     * Callback type that setOnBackPressedListener stores. onBack returns a boolean result.
     */
    interface onBackPressedListener {
        boolean onBack();
    }


    /**
     * The title must not be null, since equalsIgnoreCase is called on it. "public" and "GroupList"
     * match case-insensitively and hide the avatar, and "GroupList" is shown as "Private". Any
     * other title shows the avatar. For example, ("Team", "") shows "Team" with the placeholder
     * image, while a non-empty URL loads through Picasso with that placeholder shown while loading
     * and on error.
     */
    public void changeTitle(String title, String imageUrl) { // this title refer group name
        if (title.equalsIgnoreCase("public")) {
            imgChatHeaderProfile.setVisibility(View.GONE);
            mTextViewHeaderTitle.setText(title);
        } else if (title.equalsIgnoreCase("GroupList")) {
            imgChatHeaderProfile.setVisibility(View.GONE);
            mTextViewHeaderTitle.setText("Private");
        } else {

            imgChatHeaderProfile.setVisibility(View.VISIBLE);
            mTextViewHeaderTitle.setText(title);
            if (imageUrl != null && !imageUrl.isEmpty()) {

                Picasso.get().load(imageUrl).placeholder(R.drawable.user_place_old).error(R.drawable.user_place_old).into(imgChatHeaderProfile);
            } else {
                imgChatHeaderProfile.setImageResource(R.drawable.user_place_old);
            }
        }
    }

    /**
     * The toolbar up button goes through onBackPressed, so the keyboard-closing and DIRECT_FORUM
     * rules apply to it too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_READ_CONTACTS) {

            // Only one permission is requested, so index 0 decides. An empty result array counts
            // as a denial and opens the settings dialog.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                callFriendBook();
            } else {
                permissionDenyDialog();

            }
        }
    }


    /**
     * The Grant button opens this app's system settings page so the user can enable the permission
     * there. Cancel only closes the dialog.
     */
    public void permissionDenyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app needs permissions. Please allow permission from settings");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(mContext, "Go to Permissions to Grant Permission", Toast.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }



    /**
     * onPreExecute resets the shared lists and shows progress on the main thread, doInBackground
     * reads contacts off it, and onPostExecute caches the numbers and starts the Firebase round.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncGetContactList extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            // friendList is cleared here so a refresh does not append matches to those of an
            // earlier round.
            mArrayListNumbers.clear();
            friendList.clear();
            layoutProgressFriendList.setVisibility(View.VISIBLE);
            layoutParentFriendList.setVisibility(View.GONE);
            layoutNoFriendAvailable.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // mArrayListNumbers is replaced, not filled, with the reader's list, so
            // loadMatchContactList counts answers against this new list.
            mArrayListNumbers = readContactsGo.getFastContactList(strUserPhone);
            return mArrayListNumbers;
        }

        @Override
        protected void onPostExecute(ArrayList<String> numbers) {
            // With no numbers returned, nothing is cached and no lookup runs: the refresh stops
            // and the no-friends view shows.
            if (numbers.size() != 0) {
                // Stored under "prf_contact_list". callFriendBook skips reloading only when both
                // this key and "prf_friend_list" are non-empty.
                String strContact = new Gson().toJson(numbers, typeTokenContact);
                PrefUtils.putPrefString(mContext, "prf_contact_list", strContact);

                loadMatchContactList();
            } else {
                mSwipeRefresh.setRefreshing(false);
                setFriendAdapterData(friendList);
            }

        }
    }

    /**
     * Sends one single-value read per number to phoneNumbers/<number>, and answers come back in
     * any order. For example, with numbers A, B and C where only A and C exist, the third answer
     * finds two friends, deduplicates them, caches them and shows them. With an empty number list,
     * nothing is sent.
     */
    private void loadMatchContactList() {
        if (mArrayListNumbers.size() != 0) {
            intContactAnswers = 0;
            for (int i = 0; i < mArrayListNumbers.size(); i++) {

                String strNumber = mArrayListNumbers.get(i);
                dbRef.child("phoneNumbers").child(strNumber).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    if (dataSnapshot.getValue() != null) {
                                        FriendModel friendModel = dataSnapshot.getValue(FriendModel.class);
                                        friendList.add(friendModel);
                                    }
                                }

                                // The refresh spinner stops at the first answer, while the rest of
                                // the round is still outstanding.
                                if (mSwipeRefresh.isRefreshing()) {
                                    mSwipeRefresh.setRefreshing(false);
                                }
                                // The list is finished only when every number in
                                // mArrayListNumbers has answered, in whatever order. Only then is
                                // it deduplicated, cached and shown.
                                if (++intContactAnswers == mArrayListNumbers.size()) {
                                    if (friendList.size() != 0) {
                                        // A LinkedHashSet drops entries that are equal by
                                        // FriendModel's equals and hashCode and keeps the first
                                        // occurrence in order.
                                        LinkedHashSet<FriendModel> listWithoutDuplicates = new LinkedHashSet<>(friendList);
                                        friendList.clear();
                                        friendList.addAll(listWithoutDuplicates);

                                        String strContact = new Gson().toJson(friendList, typeTokenFriends);
                                        PrefUtils.putPrefString(mContext, "prf_friend_list", strContact);
                                        setFriendAdapterData(friendList);
                                    } else {
                                        // When nothing matched, "prf_friend_list" is not written.
                                        // While it stays empty, callFriendBook reloads contacts on
                                        // every opening.
                                        layoutProgressFriendList.setVisibility(View.GONE);
                                        layoutParentFriendList.setVisibility(View.GONE);
                                        layoutNoFriendAvailable.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A failed lookup counts as a number with no user. If it answers
                                // last, the friends found so far are shown, but not cached.
                                mSwipeRefresh.setRefreshing(false);
                                if (++intContactAnswers == mArrayListNumbers.size()) {
                                    setFriendAdapterData(new ArrayList<>(new LinkedHashSet<>(friendList)));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Uses the cached lists only when both preference entries are non-empty. Otherwise it runs the
     * full contact read and Firebase lookup. For example, on a first run both entries are empty,
     * so the async task runs. After a round with at least one match, both are set and the list
     * comes straight from JSON.
     */
    private void callFriendBook() {
        String strContactList = PrefUtils.getPrefString(mContext, "prf_contact_list");
        String strFriendList = PrefUtils.getPrefString(mContext, "prf_friend_list");
        if (strContactList.isEmpty() || strFriendList.isEmpty()) {
            new AsyncGetContactList().execute();
        } else {
            layoutProgressFriendList.setVisibility(View.VISIBLE);
            layoutParentFriendList.setVisibility(View.GONE);
            layoutNoFriendAvailable.setVisibility(View.GONE);

            ArrayList<FriendModel> friends = new Gson().fromJson(strFriendList, typeTokenFriends);

            setFriendAdapterData(friends);
        }
    }

    /**
     * An empty list shows the no-friends view. Otherwise it builds a new adapter, so any search
     * text already typed is not reapplied until the box changes again.
     */
    private void setFriendAdapterData(ArrayList<FriendModel> friends) {
        if (friends.size() != 0) {
            layoutProgressFriendList.setVisibility(View.GONE);
            layoutParentFriendList.setVisibility(View.VISIBLE);
            layoutNoFriendAvailable.setVisibility(View.GONE);
            if (mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }

            mChatFriendsAdapter = new ChatFriendsAdapter(mContext, friends);
            mRecyclerViewFriendsList.setAdapter(mChatFriendsAdapter);
            mChatFriendsAdapter.setOnPersonSelectListener(new ChatFriendsAdapter.OnPersonSelectListener() {
                @Override
                public void onItemClick(String friendPhoneNumber, final String friendAvatar) {
                    hideSoftKeyboard();
                    List<String> userIds = new ArrayList<String>();
                    userIds.add(friendPhoneNumber);
                    // The second argument is SendBird's distinct flag, so picking the same friend
                    // again returns the existing one-to-one channel. On error it returns early and
                    // the friends list stays open.
                    GroupChannel.createChannelWithUserIds(userIds, true, new GroupChannel.GroupChannelCreateHandler() {
                        @Override
                        public void onResult(GroupChannel groupChannel, SendBirdException e) {
                            if (e != null) {    // Error.
                                return;
                            }
                            mLayoutFriendsList.setVisibility(View.GONE);

                            mGroupChatFragment = GroupChatFragment.newInstance(groupChannel.getUrl(),friendAvatar);

                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_open_channel, mGroupChatFragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    });

                }
            });
        } else {
            layoutProgressFriendList.setVisibility(View.GONE);
            layoutParentFriendList.setVisibility(View.GONE);
            layoutNoFriendAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from. Exceptions are printed and ignored.
     */
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that holds focus.
     */
    public void showSoftKeyboard(View view) {
        try {
            view.requestFocus();
            inputMethodManager.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
