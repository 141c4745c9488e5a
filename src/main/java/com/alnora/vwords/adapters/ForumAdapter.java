/*
 * Shows past game results as rows of a date, a game number and three answers, and turns each
 * answer into a web search link according to its criteria value. Tapping a linked answer first
 * records the tap in the Firebase database through setForumTracking, then opens the search in
 * whatever app can view it. The user id, phone and username used for that record are read from
 * preferences once, in the constructor, and shared by every click. Tracking is kept per game and
 * per user under a "forum_tracking" node, with one counter per answer.
 */
package com.alnora.vwords.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alnora.vwords.R;
import com.alnora.vwords.models.Forum;
import com.alnora.vwords.models.ForumTracking;
import com.alnora.vwords.utilities.BorderedTextView;
import com.alnora.vwords.utilities.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ForumViewHolder> {

    private Activity mActivity;
    private ArrayList<Forum> mListForum;
    /**
     * Dates arrive day-first and are shown month-first; both formats pin the US locale so parsing
     * and formatting do not vary with the device locale.
     */
    private SimpleDateFormat mFormatOld = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private SimpleDateFormat mFormatNew = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * Prefix for a general web search; the encoded answer text is appended at click time.
     */
    private String urlAll = "https://www.google.com/search?q=";
    /**
     * The same search restricted to images, used when an answer's criteria is "image".
     */
    private String urlImage = "https://www.google.com/search?tbm=isch&q=";
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference dbRef;
    String strUserId = "",strUserPhone = "",strUserName = "";

    public ForumAdapter(Activity mActivity, ArrayList<Forum> mListForum) {
        this.mActivity = mActivity;
        this.mListForum = mListForum;
        dbRef = firebaseDatabase.getReference();
        // These values are read once, so a preference change after the adapter is built is not
        // seen by later tracking writes.
        strUserId = PrefUtils.getPrefString(mActivity, "prf_auth_userid_user");
        strUserPhone = PrefUtils.getPrefString(mActivity, "prf_auth_phone_number_user");
        strUserName = PrefUtils.getPrefString(mActivity, "prf_auth_user_username");
    }

    @NonNull
    @Override
    public ForumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_forum, parent, false);
        return new ForumViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ForumViewHolder forumViewHolder, int position) {

        // Every text field is set on each bind, so a recycled row never keeps a previous item's
        // text.
        Forum forum = mListForum.get(position);

        Date date;
        // Stays empty if the stored date fails to parse, so the date field then shows blank text
        // instead of failing the bind.
        String format = "";
        try {
            date = mFormatOld.parse(forum.getDate());
            format = mFormatNew.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the first and third answers get the underline flag; OR-ing it in keeps the view's
        // other paint flags.
        forumViewHolder.mTextViewWOne.setPaintFlags(forumViewHolder.mTextViewWOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forumViewHolder.mTextViewWThree.setPaintFlags(forumViewHolder.mTextViewWThree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forumViewHolder.mTextViewDate.setText(format);
        forumViewHolder.mTextViewGameID.setText("Game #" + forum.getGame());
        forumViewHolder.mTextViewWOne.setText("1. " + forum.getAnswer0());
        forumViewHolder.mTextViewWTwo.setText("2. " + forum.getAnswer1());
        forumViewHolder.mTextViewWThree.setText("3. " + forum.getAnswer2());
        // The criteria match ignores case: "all" links to a general search, "image" to an image
        // search, "nothing" shows plain text; any other value changes neither the colour nor the
        // listener.
        if (forum.getCriteria0().equalsIgnoreCase("all")) {
            forumViewHolder.mTextViewWOne.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by the holder's current adapter position at
                    // click time, so the tap is credited to the item the row holds now rather than
                    // the one captured at bind; "counter0" names the first answer's counter.
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter0");
                    // ACTION_VIEW with an https search URI lets the system pick a browser or other
                    // app able to show it.
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    // The answer is encoded into the query, so & # ? stay part of the search.
                    in.setData(Uri.parse(urlAll + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer0())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria0().equalsIgnoreCase("image")) {
            forumViewHolder.mTextViewWOne.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter0");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(urlImage + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer0())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria0().equalsIgnoreCase("nothing")) {
            // no link for this answer: a reused row drops the colour and link of its last answer
            forumViewHolder.mTextViewWOne.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorButtonText));
            forumViewHolder.mTextViewWOne.setOnClickListener(null);
        }

        // The second answer follows the same three cases, crediting "counter1".
        if (forum.getCriteria1().equalsIgnoreCase("all")) {
            forumViewHolder.mTextViewWTwo.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter1");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(urlAll + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer1())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria1().equalsIgnoreCase("image")) {
            forumViewHolder.mTextViewWTwo.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter1");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(urlImage + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer1())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria1().equalsIgnoreCase("nothing")) {
            // no link for this answer: a reused row drops the colour and link of its last answer
            forumViewHolder.mTextViewWTwo.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorButtonText));
            forumViewHolder.mTextViewWTwo.setOnClickListener(null);
        }

        // The third answer repeats the pattern, crediting "counter2".
        if (forum.getCriteria2().equalsIgnoreCase("all")) {
            forumViewHolder.mTextViewWThree.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter2");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(urlAll + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer2())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria2().equalsIgnoreCase("image")) {
            forumViewHolder.mTextViewWThree.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorTextFriendsBlueDark));
            forumViewHolder.mTextViewWThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForumTracking(mListForum.get(forumViewHolder.getAdapterPosition()),"counter2");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(urlImage + Uri.encode(mListForum.get(forumViewHolder.getAdapterPosition()).getAnswer2())));
                    mActivity.startActivity(in);
                }
            });
        } else if (forum.getCriteria2().equalsIgnoreCase("nothing")) {
            // no link for this answer: a reused row drops the colour and link of its last answer
            forumViewHolder.mTextViewWThree.setTextColor(ActivityCompat.getColor(mActivity, R.color.colorButtonText));
            forumViewHolder.mTextViewWThree.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mListForum.size();
    }

    /**
     * Holds the bordered text views for the date header, game number and three answers, looked up
     * once per row.
     */
    class ForumViewHolder extends RecyclerView.ViewHolder {

        private BorderedTextView mTextViewDate, mTextViewGameID, mTextViewWOne, mTextViewWTwo, mTextViewWThree;

        ForumViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewDate = itemView.findViewById(R.id.forum_textview_headerDate);
            mTextViewGameID = itemView.findViewById(R.id.forum_textview_gameid);
            mTextViewWOne = itemView.findViewById(R.id.forum_textview_wone);
            mTextViewWTwo = itemView.findViewById(R.id.forum_textview_wtwo);
            mTextViewWThree = itemView.findViewById(R.id.forum_textview_wthree);
        }
    }

    /**
     * Reads the current user's tracking node for the game once, then either bumps the tapped
     * counter or creates the whole record. That work runs in the listener callback after this
     * method returns, so the catch below only sees exceptions thrown while the query is being
     * built.
     */
    public void setForumTracking(final Forum forum, final String updateKey) {
        try {
            dbRef.child("forum_tracking").child(forum.getGameId()).child(strUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Example: a stored counter1 of "4" is parsed, raised to 5 and written back as
                    // the string "5"; the other counters and fields are left untouched.
                    if (dataSnapshot.exists()) {
                        int incrementCount = Integer.parseInt(String.valueOf(dataSnapshot.child(updateKey).getValue()));
                        // A negative stored count is left as it is.
                        if (incrementCount >= 0){
                            incrementCount++;
                            dbRef.child("forum_tracking").child(forum.getGameId()).child(strUserId).child(updateKey).setValue(""+incrementCount);
                        }
                    } else {
                        // First tap by this user on this game: the record carries the three
                        // answers, the game, the date and the user's phone and name, with the
                        // tapped counter at 1 and the other two at 0.
                        ForumTracking forumTracking = new ForumTracking();
                        forumTracking.setAnswer0(forum.getAnswer0());
                        forumTracking.setAnswer1(forum.getAnswer1());
                        forumTracking.setAnswer2(forum.getAnswer2());

                        int counter0 = 0,counter1 = 0,counter2 = 0;
                        // Keys are compared ignoring case; a key matching none of the three leaves
                        // all counters at 0.
                        if (updateKey.equalsIgnoreCase("counter0")){
                            counter0 = 1;
                        }else if (updateKey.equalsIgnoreCase("counter1")){
                            counter1 = 1;
                        }else if (updateKey.equalsIgnoreCase("counter2")){
                            counter2 = 1;
                        }

                        forumTracking.setCounter0(counter0);
                        forumTracking.setCounter1(counter1);
                        forumTracking.setCounter2(counter2);
                        forumTracking.setDate(forum.getDate());
                        forumTracking.setGame(forum.getGame());
                        forumTracking.setPhoneNumber(strUserPhone);
                        forumTracking.setUsername(strUserName);

                        // setValue writes the whole record to the user's node, replacing whatever
                        // value the node held.
                        dbRef.child("forum_tracking").child(forum.getGameId()).child(strUserId).setValue(forumTracking);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
