/*
 * Single-choice list adapter for loyalty benefits (LPResult), where each row is a CheckedTextView
 * showing the benefit message. The selection lives in selectedPosition and lastCheckedTextView.
 * getView restores each row's check state from selectedPosition as rows are recycled. A row click
 * checks that row, records its position, passes its LPResult to the OnClickLoyaltyPoint callback
 * and unchecks the view that was checked before.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.LPResult;

import java.util.ArrayList;

public class LoyaltyPointListAdapter extends BaseAdapter {
	ArrayList<LPResult> arrayList;
	private final LayoutInflater inflater;
	Activity activity;
	OnClickLoyaltyPoint onClickLoyaltyPoint;

	public LoyaltyPointListAdapter(Activity activity, ArrayList<LPResult> arrayList, OnClickLoyaltyPoint onClickLoyaltyPoint) {
		inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		this.arrayList = arrayList;
		this.onClickLoyaltyPoint = onClickLoyaltyPoint;
	}

	@Override
	public int getCount() {
		return arrayList != null? arrayList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList != null?arrayList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		CheckedTextView checkedTextView;
	}

	CheckedTextView lastCheckedTextView;
	/**
	 * NO_POSITION is used only as the "nothing selected" marker.
	 */
	int selectedPosition = RecyclerView.NO_POSITION;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LoyaltyPointListAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_benefit_lp, parent, false);
			viewHolder = new LoyaltyPointListAdapter.ViewHolder();
			viewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checkTxtViewLoyaltyPoint);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LoyaltyPointListAdapter.ViewHolder) convertView.getTag();
		}

		LPResult benefit = arrayList.get(position);

		viewHolder.checkedTextView.setText(benefit.getMessage());
		// The tag holds this row's LPResult, so the click handler reads the item bound most
		// recently to this recycled view.
		viewHolder.checkedTextView.setTag(benefit);
		if(position == selectedPosition) {
			viewHolder.checkedTextView.setChecked(true);
			// Remembers the view showing the selection so a click on another row can uncheck it.
			lastCheckedTextView = viewHolder.checkedTextView;
		} else {
			// A recycled view may still be checked from an earlier row, so it is unchecked
			// explicitly.
			viewHolder.checkedTextView.setChecked(false);
		}
		// A fresh listener is set on each bind so it captures this bind's position and holder.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.checkedTextView.setChecked(true);
				selectedPosition = position;
				// The callback runs before the previously checked view is unchecked.
				onClickLoyaltyPoint.onLoyaltyClickListener((LPResult)viewHolder.checkedTextView.getTag());
				// View equality is reference identity, so clicking the row already checked leaves
				// it checked.
				if (lastCheckedTextView!=null && !((lastCheckedTextView).equals(viewHolder.checkedTextView))){
					lastCheckedTextView.setChecked(false);
				} if(!viewHolder.checkedTextView.isChecked()) {
					selectedPosition = RecyclerView.NO_POSITION;
				}
				lastCheckedTextView = viewHolder.checkedTextView;
			}
		});

		return convertView;
	}

	/**
	 * This empties the same list object the caller passed in.
	 */
	public void clear() {
		arrayList.clear();
	}

	interface OnClickLoyaltyPoint {
		void onLoyaltyClickListener(LPResult lpResult);
	}
}
