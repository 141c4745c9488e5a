/*
 * Turns a list of weekly leaderboard entries into rows showing rank, username, total earning with
 * no decimals, and a country flag, and shows at most the first 100 entries. The flag is found by
 * matching the entry's flag string against a string array resource, which is read once in the
 * constructor. The index of the first match becomes a drawable name that is looked up at bind
 * time.
 */
package com.alnora.vwords.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.models.WeeklyLeaderBoard;

import java.util.ArrayList;

public class WeeklyLeaderBoardAdapter extends RecyclerView.Adapter<WeeklyLeaderBoardAdapter.LeaderBoardViewHolder> {

    private ArrayList<WeeklyLeaderBoard> mListLeaderBoard;
    private Activity mActivity;

    private String[] arrayCountry;

    public static class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewRank;
        private TextView mTextViewUsername;
        private TextView mTextViewAmount;
        private ImageView mImageViewFlag;

        LeaderBoardViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextViewRank = itemView.findViewById(R.id.itemLead_textview_rank);
            mTextViewUsername = itemView.findViewById(R.id.itemLead_textview_username);
            mTextViewAmount = itemView.findViewById(R.id.itemLead_textview_amount);
            mImageViewFlag = itemView.findViewById(R.id.itemLead_imageview_flag);

        }
    }


    public WeeklyLeaderBoardAdapter(Activity mActivity, ArrayList<WeeklyLeaderBoard> listLeaderBoards) {
        this.mActivity = mActivity;
        this.mListLeaderBoard = listLeaderBoards;

        // The order of this array matters: a flag's position in it decides which drawable name is
        // built for it.
        arrayCountry = mActivity.getResources().getStringArray(R.array.country_flags);
    }

    @NonNull
    @Override
    public LeaderBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_leader_board, parent, false);

        return new LeaderBoardViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderBoardViewHolder holder, int position) {

        WeeklyLeaderBoard item = mListLeaderBoard.get(position);

        // Adding the space makes a String, so setText treats the rank as text whatever type
        // getRank returns.
        holder.mTextViewRank.setText(item.getRank()+" ");

        holder.mTextViewUsername.setText(mListLeaderBoard.get(position).getUserName());

        // "%.0f" rounds to a whole number, so 12.6 shows as "13".
        String amount = String.format("%.0f", item.getTotalEarning());

        holder.mTextViewAmount.setText(""+amount);

        // The first matching entry wins. If no entry matches the item's flag, the row shows no flag.
        holder.mImageViewFlag.setImageDrawable(null);
        // Calls equals on getCountryFlag(), so an entry with a null flag cannot be bound.
        for (int i = 0; i < arrayCountry.length; i++) {

            if(item.getCountryFlag().equals(arrayCountry[i])) {
                //build the name of the flag resource
                String flagName = String.format("f%03d", i);

                // The name comes from the match index, padded to three digits: index 7 gives
                // "f007" and index 123 gives "f123". getIdentifier returns 0 when the package has
                // no drawable with that name.
                int resId = mActivity.getResources().getIdentifier(flagName, "drawable", mActivity.getPackageName());

                holder.mImageViewFlag.setImageResource(resId);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {

        // Only positions 0 to 99 are ever bound, even when the list holds more entries.
        if (mListLeaderBoard.size() > 100) {
            return 100;
        } else {
            return mListLeaderBoard.size();
        }
    }
}
