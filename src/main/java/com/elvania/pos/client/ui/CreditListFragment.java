/*
 * Shows a list of available credits. onCreateView inflates the layout and finds the ListView, and
 * setData, called from elsewhere once the credits are loaded, hides the progress bar and installs
 * a CreditsListAdapter. setData does nothing while the fragment is not visible, so the caller must
 * deliver the data after it is shown. onDialogButtonClicked only resets currentDialogAction, and
 * the listener callbacks are empty.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;

public class CreditListFragment extends Fragment implements RestoCustomListener {

	View rootView;
	ArrayList<Object> listCredit;

	ListView listviewAvailableCredits;
	int currentDialogAction;

	/**
	 * Stores the given position in the arguments bundle, but nothing in this class reads it back.
	 */
	public static CreditListFragment getInstance(int position) {
		CreditListFragment f = new CreditListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	public CreditListFragment() {
		super();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * isVisible is true only after the view exists, so rootView and the list are set past this
	 * check. Each call builds a new adapter that replaces the rows from the previous call.
	 */
	public void setData(ArrayList<Object>  listCredit, float balanceAmt){
		if(!isVisible()) {
			return ;
		}
		this.listCredit = listCredit;
		View progressBar = rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		CreditsListAdapter adapter = new CreditsListAdapter(this.listCredit, getActivity());
		listviewAvailableCredits.setAdapter(adapter);
		listviewAvailableCredits.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_availablecredits, container, false);
		listviewAvailableCredits = rootView.findViewById(R.id.listviewAvailableCredits);
		return rootView;
	}

	/**
	 * Clears any pending dialog action whichever button was pressed.
	 */
	public void onDialogButtonClicked(boolean buttonOKClicked) {
		currentDialogAction = 0;
	}

	@Override
	public void onItemSelected(int position, int subPosition, int itemId) {

	}

	@Override
	public void onApplyAdhocDiscount(float flatDiscount, String reason) {

	}

	@Override
	public void onDateTimeSelected(long selectedDateTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String last4Digits) {

	}
}
