/*
 * Binds a list of question-and-answer pairs to recycled rows, each showing one question above its
 * answer. The list is kept by reference, so its owner must notify the adapter after changing it;
 * the row count is read straight from its size on each call.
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
import com.alnora.vwords.models.FAQs;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.FAQViewHolder> {

    private Activity mActivity;
    private ArrayList<FAQs> mListFAQs;

    public FAQAdapter(Activity mActivity, ArrayList<FAQs> mListFAQs) {
        this.mActivity = mActivity;
        this.mListFAQs = mListFAQs;
    }

    @NonNull
    @Override
    public FAQViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_faqs, parent, false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FAQViewHolder holder, int position) {
        // An empty list yields zero rows, so this check only keeps get from being called on an
        // empty list.
        if (mListFAQs.size() != 0) {
            holder.mTextViewQue.setText(mListFAQs.get(position).getQuestion());
            holder.mTextViewAns.setText(mListFAQs.get(position).getAnswer());
        }
    }

    @Override
    public int getItemCount() {
        return mListFAQs.size();
    }

    class FAQViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewQue, mTextViewAns;

        FAQViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewQue = itemView.findViewById(R.id.itemFAQ_textview_que);
            mTextViewAns = itemView.findViewById(R.id.itemFAQ_textview_ans);
        }
    }
}
