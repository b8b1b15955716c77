/*
 * Fills a list with one checkable row per split bill payment, each showing its amount with a
 * dollar sign. Paid parts get a fixed check mark and background and are locked, while unpaid parts
 * are reset to the row's original styling. That original styling is captured once per inflated row
 * in a holder, so recycled rows that last showed a paid part can be restored correctly.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;

/**
 * An extension of BaseAdapter to display the list of split bill payments.
 *
 */
public class SplitPaymentAdapter extends BaseAdapter	{	

	/**
	 * Held by reference from the caller, so changes to that list appear here once the adapter is
	 * notified; a null list counts as empty.
	 */
	ArrayList<PartialPaymentData> partialPaymentList;
	private Context context;
	private LayoutInflater layoutInflater;
	public SplitPaymentAdapter(Context context, ArrayList<PartialPaymentData> partialPaymentList){	
	 	this.context = context;	
		this.partialPaymentList = partialPaymentList;		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}


	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position in that case.
		return (partialPaymentList != null) ? partialPaymentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (partialPaymentList != null) ? partialPaymentList.get(position) : null;
	}

	@Override
	public long getItemId(int position){
		// Row ids are just positions, so they are not stable when the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// A null convertView means a new row is inflated and its holder is built; otherwise the
		// tagged holder of a recycled row is reused.
		if (convertView == null) {			
			holder = new ViewHold();			
			convertView = layoutInflater.inflate(R.layout.include_split_bill, null);			
			holder.checkedTextViewSplitBill = (CheckedTextView)convertView.findViewById(R.id.chkTextViewBill);			
			// These values come from the freshly inflated view before any paid styling is applied,
			// and they are the only record of the look the else-branch must restore.
			holder.defaultCheckMark = holder.checkedTextViewSplitBill.getCheckMarkDrawable();
			holder.defaultBackground = holder.checkedTextViewSplitBill.getBackground();
			holder.defaultClickable = holder.checkedTextViewSplitBill.isClickable();
			holder.defaultEnabled = holder.checkedTextViewSplitBill.isEnabled();
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		// The cast assumes the list holds only PartialPaymentData, and position is below getCount,
		// so the list is non-null here.
		PartialPaymentData partialPaymentData =  (PartialPaymentData) getItem(position);
		
		// A paid part is shown checked and can no longer be clicked or enabled, so it cannot be
		// selected again.
		if (partialPaymentData.isPaymentDone()) {	
	         
	        holder.checkedTextViewSplitBill.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.checked_payment_done));
	        holder.checkedTextViewSplitBill.setBackground(convertView.getResources().getDrawable(R.drawable.checkbox_selector_selected));
	        
	        holder.checkedTextViewSplitBill.setChecked(true);
	        holder.checkedTextViewSplitBill.setClickable(false);
	        holder.checkedTextViewSplitBill.setEnabled(false);			
		} else {
			// Every property set in the paid branch is reset here, or a recycled row would keep
			// another part's locked state.
			holder.checkedTextViewSplitBill.setCheckMarkDrawable(holder.defaultCheckMark);
			holder.checkedTextViewSplitBill.setBackground(holder.defaultBackground);
			holder.checkedTextViewSplitBill.setChecked(false);
			holder.checkedTextViewSplitBill.setClickable(holder.defaultClickable);
			holder.checkedTextViewSplitBill.setEnabled(holder.defaultEnabled);
		}
				
		holder.checkedTextViewSplitBill.setText("$" + AppUtil.formatNumber(partialPaymentData.getAmount()));
		return convertView;
	}
		
	/**
	 * Tagged on each row view so the child lookup and the captured defaults survive view
	 * recycling.
	 */
	static class ViewHold	{
		CheckedTextView checkedTextViewSplitBill;
		android.graphics.drawable.Drawable defaultCheckMark;
		android.graphics.drawable.Drawable defaultBackground;
		boolean defaultClickable;
		boolean defaultEnabled;
	 }
}
