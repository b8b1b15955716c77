/*
 * Binds API request history records to RecyclerView rows, each showing URL, start and end time,
 * duration and status. The hosting screen passes the list in at construction and replaces it
 * through setData, which redraws every row. A null list is treated as zero rows. One date
 * formatter is built on the first bind and shared by all later rows.
 */
package com.elvania.pos.client.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.ApiRequestHistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ApiReqHistoryAdapter  extends RecyclerView.Adapter<ApiReqHistoryAdapter.ReqHistoryViewHolder> {
    ArrayList<ApiRequestHistoryData> listReqHistory;
    /**
     * Stays null until the first onBindViewHolder call, which builds it from that row's context
     * and keeps it for every later row.
     */
    SimpleDateFormat dateFormat;

    public ApiReqHistoryAdapter(ArrayList<ApiRequestHistoryData> listReqHistory) {
        this.listReqHistory = listReqHistory;
    }

    public ArrayList<ApiRequestHistoryData> getListReqHistory() {
        return listReqHistory;
    }

    /**
     * Swaps the backing list reference and redraws all rows; passing null makes the list show no
     * rows.
     */
    public void setData(ArrayList<ApiRequestHistoryData> listReqHistory) {
        this.listReqHistory = listReqHistory;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReqHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_api_req_history, parent, false);

        return new ReqHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReqHistoryViewHolder holder, int position) {
        // Looks the item up by the holder's current adapter position rather than the index passed
        // in.
        position = holder.getAdapterPosition();
        ApiRequestHistoryData data = listReqHistory.get(position);

        holder.tvReqUrl.setText("URL: " + data.getUrl());
        if (dateFormat == null){
            // hh together with a gives a 12-hour clock with an AM/PM marker.
            dateFormat = DateUtil.getSimpleDateFormat(holder.itemView.getContext(), "dd/MM/yyyy hh:mm:ss a");
        }
        holder.tvReqStartTime.setText("Start Time: " + DateUtil.formatDateTime(dateFormat, data.getStartTime()));
        holder.tvReqEndTime.setText("End Time: " + DateUtil.formatDateTime(dateFormat, data.getEndTime()));
        // End time is passed first and start time second; the result is shown as returned, with no
        // unit appended.
        holder.tvTtlReqTime.setText("Duration: " + DateUtil.getDiffInSeconds( data.getEndTime(),data.getStartTime()));

        // Only a status of C, in either case, counts as completed; every other value, including
        // null, is shown as Failed in red.
        if ("C".equalsIgnoreCase(data.getReqStatus())) {
            holder.tvReqStatus.setText("Status: " + "Completed");
        } else {
            SpannableString spannableString = new SpannableString("Failed");
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), 0);
            holder.tvReqStatus.setText(TextUtils.concat("Status: ",spannableString));
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's app id as the row id, or 0 when no list is set.
        return listReqHistory != null?listReqHistory.get(position).getAppId():0;
    }

    @Override
    public int getItemCount() {
        return listReqHistory != null?listReqHistory.size():0;
    }

    public class ReqHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvReqUrl, tvReqStartTime, tvReqEndTime, tvTtlReqTime,tvReqStatus;
        public ReqHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReqUrl = itemView.findViewById(R.id.tvReqUrl);
            tvReqStartTime = itemView.findViewById(R.id.tvReqStartTime);
            tvReqEndTime = itemView.findViewById(R.id.tvReqEndTime);
            tvTtlReqTime = itemView.findViewById(R.id.tvTtlReqTime);
            tvReqStatus = itemView.findViewById(R.id.tvReqStatus);
        }
    }
}
