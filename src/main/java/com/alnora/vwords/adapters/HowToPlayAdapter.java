/*
 * Shows a list of rule strings in a RecyclerView, one row per string, each row numbered by its
 * 1-based position. The adapter reads the list it was given at every count and bind.
 */
package com.alnora.vwords.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.vwords.R;

import java.util.ArrayList;

/**
 * One rule per row, numbered from 1 in list order.
 */
public class HowToPlayAdapter extends RecyclerView.Adapter<HowToPlayAdapter.HowToPlayViewHolder> {

    private Activity mActivity;
    /**
     * Held as passed in, not copied, so getItemCount and onBindViewHolder both read this same list
     * object.
     */
    private ArrayList<String> mListHowToPlay;

    public HowToPlayAdapter(Activity mActivity, ArrayList<String> mListHowToPlay) {
        this.mActivity = mActivity;
        this.mListHowToPlay = mListHowToPlay;
    }

    @NonNull
    @Override
    public HowToPlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's parameters are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_how_to_play, parent, false);
        return new HowToPlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HowToPlayViewHolder holder, int position) {
        // Position is 0-based, so the first rule reads "1." and the third "3.".
        holder.mTextViewNumber.setText((position + 1) + ".");
        holder.mTextViewRule.setText(mListHowToPlay.get(position));
    }

    @Override
    public int getItemCount() {
        return mListHowToPlay.size();
    }

    /**
     * Holds the two text views of one row so binding does no view lookups.
     */
    class HowToPlayViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewNumber, mTextViewRule;

        HowToPlayViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewNumber = itemView.findViewById(R.id.itemHowToPlay_textview_number);
            mTextViewRule = itemView.findViewById(R.id.itemHowToPlay_textview_rule);
        }
    }
}
