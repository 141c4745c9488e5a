/*
 * Shows the forum entries stored under the database's "forum" node as a vertical list. On creating
 * its view it records a back-stack marker, hides the host activity's header and checks
 * connectivity. When online it reads the node once and turns each child into a Forum keyed by the
 * child's key. Then setAdapterData orders the entries and binds them. When offline it hides every
 * view and shows a popup. mListForum is shared between the read callback and setAdapterData, and
 * the progress bar stays visible until one of them hides it.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alnora.vwords.R;
import com.alnora.vwords.adapters.ForumAdapter;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.comparator.ForumDateComparator;
import com.alnora.vwords.models.Forum;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.StaticData;
import com.alnora.vwords.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class ForumFragment extends Fragment {
    private View mView;

    private RecyclerView mRecyclerView;
    private ForumAdapter mForumAdapter;
    private ArrayList<Forum> mListForum = new ArrayList<Forum>();
    /**
     * The root reference of the default database instance; every read here starts from its "forum"
     * child.
     */
    private FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
    private DatabaseReference mDatabaseReference = mFirebaseDatabase.getReference();
    LinearLayout layoutTopInfo;

    ProgressBar mProgressbar;

    Activity mActivity;

    PopUpToastDialog popUpToastDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_forum, container, false);
        // Stores this fragment's name in a shared static field, so other code can tell which
        // fragment was shown last.
        StaticData.FRAGMENT_BACKSTACK = "ForumFragment";
        mActivity = getActivity();

        // Throws NullPointerException when the fragment is not attached, and ClassCastException
        // when the host is not an OpenChannelActivity.
        Objects.requireNonNull((OpenChannelActivity) getActivity()).hideHeader(true);

        // Created before init because the offline branch of init shows it straight away.
        popUpToastDialog = new PopUpToastDialog(mActivity, "No Internet Connection.");

        // Must follow the inflate above, because init looks up its views through mView.
        init();
        return mView;
    }

    private void init() {
        mProgressbar = mView.findViewById(R.id.forum_progressbar_load);
        mRecyclerView = mView.findViewById(R.id.forum_recyclerview_list);
        layoutTopInfo = mView.findViewById(R.id.belowTextLink);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        //noinspection ConstantConditions
        if (Utility.checkConnectionNoToast(getActivity())) {
            // The list stays hidden while loading; only setAdapterData or the branches below
            // change this.
            mRecyclerView.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);

            // A single-value listener fires once with the current contents and never pushes later
            // changes.
            mDatabaseReference.child("forum").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                        // A rebuilt view reads again, so the entries of an earlier read go first.
                        mListForum.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Forum forum = new Forum();
                            // The child's key becomes the game id. Each other field is read by its
                            // child name, and a missing child yields null for that field.
                            forum.setGameId(snapshot.getKey());
                            forum.setAnswer0(snapshot.child("answer0").getValue(String.class));
                            forum.setAnswer1(snapshot.child("answer1").getValue(String.class));
                            forum.setAnswer2(snapshot.child("answer2").getValue(String.class));
                            forum.setCriteria0(snapshot.child("criteria0").getValue(String.class));
                            forum.setCriteria1(snapshot.child("criteria1").getValue(String.class));
                            forum.setCriteria2(snapshot.child("criteria2").getValue(String.class));
                            forum.setDate(snapshot.child("date").getValue(String.class));
                            forum.setGame(snapshot.child("game").getValue(String.class));
                            mListForum.add(forum);
                        }
                        // Called once, after every child has been added, so the list is sorted and
                        // bound in one pass.
                        setAdapterData();
                    }else {
                        // With no forum node, the progress bar and info row are hidden, and the
                        // list stays hidden as set before the read.
                        mProgressbar.setVisibility(View.GONE);
                        layoutTopInfo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On a failed read the list stays hidden and nothing is shown in its place.
                    layoutTopInfo.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                }
            });
        }else {
            layoutTopInfo.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
            if (popUpToastDialog!=null){
                popUpToastDialog.show();
            }
        }
    }

    private void setAdapterData() {
        // With an empty list the method changes no view.
        if (mListForum.size()!=0){
            layoutTopInfo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            // Sorting by the comparator and then reversing shows first whatever the comparator
            // puts last. For three entries it orders A, B, C, they display as C, B, A.
            Collections.sort(mListForum, new ForumDateComparator());
            Collections.reverse(mListForum);

            // A new adapter is built on each call and wraps the same list instance this fragment
            // fills.
            mForumAdapter = new ForumAdapter(mActivity,mListForum);
            mRecyclerView.setAdapter(mForumAdapter);
        }
    }
}
