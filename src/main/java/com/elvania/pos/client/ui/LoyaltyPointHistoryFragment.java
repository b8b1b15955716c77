/*
 * Shows a customer's loyalty point history for a mobile number passed in the fragment arguments.
 * onCreateView inflates rootView; onActivityCreated then reads the number, sets the header, wires
 * the retry button and starts a LoyaltyHistory task. The task fetches all transactions and the
 * available balance through LoyaltyPointService and sorts the transactions newest first. On
 * completion it binds them to a LoyaltyPointHistoryAdapter or shows an alert, and it shows the
 * retry layout when an exception message was captured. rootView and listView are shared between
 * the lifecycle callbacks and the task.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoyaltyPointHistoryFragment extends Fragment {

	private static final String CLASS_ID = LoyaltyPointHistoryFragment.class.getSimpleName() + ": ";
	private String mobileNo;
	ListView listView;
	View rootView;

	public LoyaltyPointHistoryFragment() {

	}

	/**
	 * Keeps the number in the arguments Bundle, which the framework restores when it recreates the
	 * fragment.
	 */
	public static LoyaltyPointHistoryFragment getInstance(String mobileNo) {
		LoyaltyPointHistoryFragment loyaltyPointHistoryFragment = new LoyaltyPointHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mobileNo", mobileNo);
		loyaltyPointHistoryFragment.setArguments(bundle);
		return loyaltyPointHistoryFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument must be non-null, since it is wrapped in a StringBuilder for formatting.
		mobileNo = getArguments().getString("mobileNo");
		listView = (ListView) rootView.findViewById(R.id.listView);
		((TextView) rootView.findViewById(R.id.txtViewHeader)).setText(getString(R.string.lblPhoneNo) + ": " +
				AndroidAppUtil.formatMobileNumber(new StringBuilder(mobileNo)));
		rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each retry runs a new task instance and hides the button so it can't be tapped
				// again during the load.
				new LoyaltyHistory().executeSerially();
				v.setVisibility(View.GONE);
			}
		});
		new LoyaltyHistory().executeSerially();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lp_history, container, false);
		return rootView;
	}

	public class LoyaltyHistory extends RestoCommonTask {
		String errorMsg;
		/**
		 * -1 marks a balance that was not fetched; onPostExecute shows the total only when it is 0
		 * or more.
		 */
		int availableLoyaltyPoints = -1;
		ArrayList<LoyaltyPointCustomerData> arrayList = null;
		public LoyaltyHistory() {
			super(LoyaltyPointHistoryFragment.this.getActivity(), false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				arrayList = new LoyaltyPointService(LoyaltyPointHistoryFragment.this.getActivity()).getAllLoyaltyPointTransaction(mobileNo);
				// Both calls share one try block, so if the transaction fetch throws, the balance
				// stays -1.
				availableLoyaltyPoints = new LoyaltyPointService(LoyaltyPointHistoryFragment.this.getActivity()).getAvailableLoyaltyPoint(mobileNo);
				if(arrayList != null) {
					// The arguments are reversed for a newest-first order: with t1 before t2,
					// compare(t1, t2) is t2.compareTo(t1) > 0, so t2 comes first. Every
					// createdDate must be non-null.
					Collections.sort(arrayList, new Comparator<LoyaltyPointCustomerData>() {
						@Override
						public int compare(LoyaltyPointCustomerData obj1, LoyaltyPointCustomerData obj2) {
							return obj2.getCreatedDate().compareTo(obj1.getCreatedDate());
						}
					});
				}
			} catch (Exception ex) {
				// Only the message is kept; an exception with a null message leaves errorMsg
				// blank, so no retry layout is shown.
				errorMsg = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// UI work is skipped once the activity is finishing or the fragment is detached,
			// because getResources() and the views need an attached fragment.
			if (actContext != null && !actContext.isFinishing() && LoyaltyPointHistoryFragment.this != null && LoyaltyPointHistoryFragment.this.isAdded()) {
				try {
					rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
					// Retry is hidden first and shown again below only when an error message
					// exists.
					rootView.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if(arrayList != null && arrayList.size() > 0) {
						if(availableLoyaltyPoints >= 0) {
							rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.VISIBLE);
							((TextView) rootView.findViewById(R.id.txtViewAvailablePoint)).setText(getResources().getString(R.string.lblTotalAvailableLP, availableLoyaltyPoints));
						}
						LoyaltyPointHistoryAdapter loyaltyPointHistoryAdapter = new LoyaltyPointHistoryAdapter(LoyaltyPointHistoryFragment.this.getActivity(), this.arrayList);
						listView.setAdapter(loyaltyPointHistoryAdapter);
					} else {
						// The host activity must implement RestoCustomListener; a failed cast is
						// caught and logged below.
						POSAlertDialog alertDialog = new POSAlertDialog((RestoCustomListener)LoyaltyPointHistoryFragment.this.getActivity());
						alertDialog.showDialog(LoyaltyPointHistoryFragment.this.getActivity(), AndroidAppUtil.isBlank(errorMsg)? AndroidAppUtil.getString(appContext,R.string.errMsgLPNotAvaible4Number): errorMsg, "ok", null);
					}
					// An error message hides the list and shows the retry controls, even if the
					// alert was just shown.
					if(AppUtil.isNotBlank(errorMsg)) {
						rootView.findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} catch (Throwable t) {
					// Any failure while updating the UI is logged, not rethrown.
					AppLoggingUtility.logError(appContext, t, CLASS_ID);
				}
			}
		}
	}
}
