/*
 * Renders loyalty point transactions as list rows showing the point text, a tinted icon and the
 * date, reusing row views through a ViewHolder kept in each row's tag. Type "E" rows show as
 * earned with a green tint and type "R" rows show as redeemed with a red tint.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Service;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;

public class LoyaltyPointHistoryAdapter extends BaseAdapter{
	ArrayList<LoyaltyPointCustomerData> arrayList;
	private final LayoutInflater inflater;
	Activity activity;

	public LoyaltyPointHistoryAdapter(Activity activity, ArrayList<LoyaltyPointCustomerData> arrayList) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return arrayList!= null?arrayList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList != null? arrayList.get(position): 0;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row order, not the data.
		return position;
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without a fresh findViewById.
	 */
	static class ViewHolder {
		TextView txtViewPoint;
		TextView txtViewDate;
		ImageView imageViewLoyaltyIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoyaltyPointHistoryAdapter.ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView itself adds the returned row to the
			// parent.
			convertView = inflater.inflate(R.layout.listview_history_lp, parent, false);
			holder = new LoyaltyPointHistoryAdapter.ViewHolder();
			holder.imageViewLoyaltyIcon = (ImageView) convertView.findViewById(R.id.imageViewLoyalty);
			holder.txtViewPoint = (TextView) convertView.findViewById(R.id.txtViewPoint);
			holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
			convertView.setTag(holder);
		} else {
			holder = (LoyaltyPointHistoryAdapter.ViewHolder) convertView.getTag();
		}

		LoyaltyPointCustomerData loyaltyPointCustomerData = arrayList.get(position);
		// getType() must be non-null; the point count is passed as the format argument of the
		// earned or redeemed string.
		if(loyaltyPointCustomerData.getType().equals("E")){
			holder.txtViewPoint.setText(activity.getResources().getString(R.string.lblLPEarned, loyaltyPointCustomerData.getLoyaltyPoints()));
			holder.imageViewLoyaltyIcon.setColorFilter(activity.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
		}else if(loyaltyPointCustomerData.getType().equals("R")){
			holder.txtViewPoint.setText(activity.getResources().getString(R.string.lblRedeemedLP, loyaltyPointCustomerData.getLoyaltyPoints()));
			holder.imageViewLoyaltyIcon.setColorFilter(activity.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
		}

		// The date is set for every row, whatever its type.
		holder.txtViewDate.setText(DateUtil.getDateTimeStr(activity, loyaltyPointCustomerData.getCreatedDate()));

		return convertView;
	}
}
