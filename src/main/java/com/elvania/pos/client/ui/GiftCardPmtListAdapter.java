/*
 * Shows one row per credit in the given list: a check box labelled with the credit type and
 * available amount, and a tappable used amount that shows only while the credit is selected. The
 * adapter keeps no copy of the list. It reads and writes the caller's CreditData objects, so the
 * list and each credit's selected flag and used amount are shared with the listener. A tick goes
 * to the listener first, which decides the applied amount. A tap on the amount asks the listener
 * to edit it, and the listener reports the new amount back through changeUsedCredit.
 */
package com.elvania.pos.client.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CreditData;

import java.util.ArrayList;

/**
 * The customer's gift cards and store credits on the payment screen: ticking one applies it, and
 * tapping its amount lets the amount used be changed.
 */
public class GiftCardPmtListAdapter extends RecyclerView.Adapter<GiftCardPmtListAdapter.CreditHolder> {

	public interface OnCreditSelectionListener {
		/**
		 * Returns the amount applied, or -1 when the credit cannot be applied.
		 */
		float onCreditSelected(CreditData credit, boolean selected);
		void onEditCreditAmtClicked(CreditData credit, int position);
	}

	private final ArrayList<CreditData> listCredits;
	private final FragmentActivity activity;
	private final OnCreditSelectionListener listener;
	private final String currency;

	public GiftCardPmtListAdapter(ArrayList<CreditData> listCredits, FragmentActivity activity, OnCreditSelectionListener listener) {
		this.listCredits = listCredits;
		this.activity = activity;
		this.listener = listener;
		// The currency is read once here, so every row is formatted with the app config's currency
		// as it was when the adapter was built.
		this.currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
	}

	/**
	 * Writes the new amount into the shared CreditData and redraws only that row; the caller gets
	 * the same object back.
	 */
	public CreditData changeUsedCredit(int position, float usedCredit) {
		CreditData creditData = listCredits.get(position);
		creditData.setUsedCredit(usedCredit);
		notifyItemChanged(position);
		return creditData;
	}

	@NonNull
	@Override
	public CreditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new CreditHolder(LayoutInflater.from(activity).inflate(R.layout.listview_gc_pmt_credit, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull CreditHolder holder, int position) {
		CreditData creditData = listCredits.get(position);
		holder.cbCredit.setText(creditData.getCreditType() + " (" + AppUtil.formatWithCurrency(creditData.getAvailableCredit(), currency) + ")");
		holder.cbCredit.setChecked(creditData.isSelected());
		holder.tvUsedCredit.setText(AppUtil.formatWithCurrency(creditData.getUsedCredit(), currency));
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not the credit is
		// ticked.
		holder.tvUsedCredit.setVisibility(creditData.isSelected() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public int getItemCount() {
		return listCredits.size();
	}

	public class CreditHolder extends RecyclerView.ViewHolder {
		CheckBox cbCredit;
		TextView tvUsedCredit;

		public CreditHolder(View itemView) {
			super(itemView);
			cbCredit = itemView.findViewById(R.id.cbCredit);
			tvUsedCredit = itemView.findViewById(R.id.tvUsedCredit);
			cbCredit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					CreditData creditData = listCredits.get(position);
					// The check box has already toggled itself when onClick runs, so isChecked
					// gives the state the user asked for.
					boolean selected = cbCredit.isChecked();
					// A refused credit stays unticked.
					if (listener.onCreditSelected(creditData, selected) < 0) {
						selected = false;
					}
					creditData.setSelected(selected);
					// Rebinding makes the check box show the stored flag, which unticks it again
					// when the listener refused the credit.
					notifyItemChanged(position);
				}
			});
			tvUsedCredit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEditCreditAmtClicked(listCredits.get(getAdapterPosition()), getAdapterPosition());
				}
			});
		}
	}
}
