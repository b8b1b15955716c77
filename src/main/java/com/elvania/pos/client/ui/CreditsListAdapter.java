/*
 * Shows a mixed list in two-line rows: each CreditData as its type, comments and amounts, and each
 * DebitData as a deduction with its order.
 */
package com.elvania.pos.client.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CreditData;
import com.elvania.pos.common.vo.DebitData;

import java.util.ArrayList;

/**
 * Rows of credits (type, comments, amount and what is left of it) and of the debits made on them.
 */
public class CreditsListAdapter extends BaseAdapter {

	/**
	 * Holds only CreditData and DebitData objects; any item that is not a CreditData is cast to
	 * DebitData.
	 */
	private final ArrayList<Object> listCredits;
	private final FragmentActivity activity;

	public CreditsListAdapter(ArrayList<Object> listCredits, FragmentActivity activity) {
		this.listCredits = listCredits;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return listCredits == null ? 0 : listCredits.size();
	}

	@Override
	public Object getItem(int position) {
		return listCredits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every branch sets both text lines, so no text from
		// a previous row remains.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		Object item = listCredits.get(position);
		TextView text1 = row.findViewById(android.R.id.text1);
		TextView text2 = row.findViewById(android.R.id.text2);
		if (item instanceof CreditData) {
			CreditData credit = (CreditData) item;
			String currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
			// Comments are added only when not blank: type "Refund" with comments "Overpaid" reads
			// "Refund: Overpaid".
			text1.setText(credit.getCreditType() + (AppUtil.isNotBlank(credit.getCreditComments()) ? ": " + credit.getCreditComments() : ""));
			// With currency "$", an amount of 50 with 20 left reads "$50.00 (available $20.00)";
			// zero or negative amounts show as 0.00.
			text2.setText(AppUtil.formatWithCurrency(credit.getAmount(), currency) + " (available " + AppUtil.formatWithCurrency(credit.getAvailableCredit(), currency) + ")");
		} else {
			DebitData debit = (DebitData) item;
			text1.setText(AppUtil.isNotBlank(debit.getDebitComments()) ? debit.getDebitComments() : "Used");
			// An amount of 12.5 on order 42 reads "- $12.50 (Order 42)"; an order id of 0 or less
			// drops the part in brackets.
			text2.setText("- " + AppUtil.formatWithCurrency(debit.getAmount(), RestoAppCache.getAppConfig(activity).getCurrencyType())
					+ (debit.getOrderId() > 0 ? " (Order " + debit.getOrderId() + ")" : ""));
		}
		return row;
	}
}
