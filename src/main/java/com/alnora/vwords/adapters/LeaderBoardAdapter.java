/*
 * Fills leaderboard rows with the rank, username, earnings rounded to a whole number and a country
 * flag, showing at most the first 100 entries. The flag is found by matching the entry's country
 * value against a string array loaded once in the constructor. The index of the match is then
 * turned into a drawable name that is looked up at bind time.
 */
package com.alnora.vwords.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnora.vwords.R;
import com.alnora.vwords.models.LeaderBoard;
import com.alnora.vwords.utilities.CustomFontTextView;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder> {

    private Activity mActivity;
    private ArrayList<LeaderBoard> mListLeaderBoard;
    private String[] arrayCountry;

    public LeaderBoardAdapter(Activity mActivity, ArrayList<LeaderBoard> mListLeaderBoard) {
        this.mActivity = mActivity;
        this.mListLeaderBoard = mListLeaderBoard;
        this.arrayCountry = this.mActivity.getResources().getStringArray(R.array.country_flags);
    }

    @NonNull
    @Override
    public LeaderBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_leader_board, parent, false);
        return new LeaderBoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderBoardViewHolder holder, int position) {
        LeaderBoard leaderBoard = mListLeaderBoard.get(position);
        // Concatenating with "" turns the rank into its string form for the text view.
        holder.mTextViewRank.setText(""+leaderBoard.getRank());
        holder.mTextViewUsername.setText(mListLeaderBoard.get(position).getUsername());
        // The %.0f format drops the fraction with rounding, so an earning of 1234.6 shows as 1235.
        holder.mTextViewAmount.setText("" + String.format("%.0f", Double.valueOf(mListLeaderBoard.get(position).getTotal_earning())));

        // flag drawables are named after the country's index in the flag list
        holder.mImageViewFlag.setImageDrawable(null);
        // The image is cleared just above so a recycled row does not keep the previous entry's
        // flag; the array is then searched in order.
        for (int i = 0; i < arrayCountry.length; i++) {
            // The first matching entry is used. With no match, the row shows no flag.
            if (mListLeaderBoard.get(position).getCountry_flag().equals(arrayCountry[i])) {
                // The index is zero-padded to three digits, so index 7 gives the name "f007" and
                // index 42 gives "f042".
                String flagName = String.format("f%03d", i);
                // getIdentifier resolves the name at run time among this app's drawables.
                int resId = mActivity.getResources().getIdentifier(flagName, "drawable", mActivity.getPackageName());
                holder.mImageViewFlag.setImageResource(resId);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows past 100 are never bound even when the list holds more, so a 250-entry list shows
        // 100 rows.
        if (mListLeaderBoard.size() > 100)
            return 100;
        else
            return mListLeaderBoard.size();
    }

    class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        private CustomFontTextView mTextViewRank, mTextViewUsername, mTextViewAmount;
        private ImageView mImageViewFlag;

        LeaderBoardViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewRank = itemView.findViewById(R.id.itemLead_textview_rank);
            mTextViewUsername = itemView.findViewById(R.id.itemLead_textview_username);
            mTextViewAmount = itemView.findViewById(R.id.itemLead_textview_amount);
            mImageViewFlag = itemView.findViewById(R.id.itemLead_imageview_flag);
        }
    }
}
