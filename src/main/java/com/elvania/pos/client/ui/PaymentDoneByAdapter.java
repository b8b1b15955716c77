/*
 * Lists the payments already made on an order, one row per PartialPaymentData showing its source
 * label and its amount in the app currency. Labels are read once, in the constructor, from
 * KeyValueRefService into a map keyed by payment settlement code.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PaymentDoneByAdapter extends RecyclerView.Adapter<PaymentDoneByAdapter.PaymentOptionViewHolder>{
    private ArrayList<PartialPaymentData> listPayments;
    private LinkedHashMap<String, String> mapPmtSources = null;

    public class PaymentOptionViewHolder extends RecyclerView.ViewHolder{
        TextView tvPmtDoneBy, tvPmtAmt;

        public PaymentOptionViewHolder(View itemView) {
            super(itemView);
            tvPmtDoneBy = (TextView)itemView.findViewById(R.id.tvPmtDoneBy);
            tvPmtAmt =  (TextView)itemView.findViewById(R.id.tvPmtAmt);
        }
    }

    public PaymentDoneByAdapter(Context context, ArrayList<PartialPaymentData> listPayments) {
        this.listPayments = listPayments;
        mapPmtSources = new KeyValueRefService(context).getPaymentSourceLabelsMap();
    }

    @Override
    public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_payment_done, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
        // Uses the holder's current adapter position to pick the payment for this row.
        PartialPaymentData partialPaymentData = listPayments.get(holder.getAdapterPosition());
        // A settlement code without a label in the map prints as "By null", since string
        // concatenation renders a missing value that way.
        holder.tvPmtDoneBy.setText("By " + mapPmtSources.get(partialPaymentData.getPaymentSettlement()));
        // Currency comes from the app config reached through the row's own context.
        holder.tvPmtAmt.setText(AppUtil.formatWithCurrency(partialPaymentData.getAmount(),
                RestoAppCache.getAppConfig(holder.tvPmtAmt.getContext()).getCurrencyType()));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than an error.
        return (listPayments != null) ? listPayments.size() : 0;
    }
}
