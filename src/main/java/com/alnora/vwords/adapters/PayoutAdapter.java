/*
 * Lists the top prize amounts from one PayoutModel, with one row per entry in its top-prize list,
 * each labelled by place. The row count and the amounts both read that list at call time, so
 * changes to it show after the adapter is notified.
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
import com.alnora.vwords.models.PayoutModel;

public class PayoutAdapter extends RecyclerView.Adapter<PayoutAdapter.PayoutViewHolder> {

    private Activity mActivity;
    private PayoutModel mPayoutModel;

    public PayoutAdapter(Activity mActivity, PayoutModel mPayoutModel) {
        this.mActivity = mActivity;
        this.mPayoutModel = mPayoutModel;
    }

    @NonNull
    @Override
    public PayoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_payout, parent, false);
        return new PayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayoutViewHolder holder, int position) {
        // Places count from 1, so position 0 is labelled "1".
        holder.mTextViewTopNumber.setText(""+(position+1));
        // %.0f needs a floating or decimal value in the list and shows it with no fraction, so
        // 500.0 appears as "500".
        holder.mTextViewAmount.setText(""+String.format("%.0f",mPayoutModel.getListTopPrize().get(position)));
    }

    @Override
    public int getItemCount() {
        // An empty prize list gives no rows.
        return mPayoutModel.getListTopPrize().size();
    }

    public static class PayoutViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewTopNumber, mTextViewAmount;

        public PayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewTopNumber = itemView.findViewById(R.id.itemPayout_textview_topNumber);
            mTextViewAmount = itemView.findViewById(R.id.itemPayout_textview_amount);
        }
    }
}
