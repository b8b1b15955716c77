/*
 * Loads a gift card's credit and debit history on a background task, using the card code from the
 * fragment's "gcCode" argument, and shows both in one list. When the call fails or returns
 * nothing, an OK dialog shows the error text or a default message. On success, the available
 * credit goes to the parent fragment when that parent implements GiftCardOptionsLisener.
 * Otherwise, only when the host is GiftCardHistoryActivity and the response carries sale data, the
 * activity receives both values.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CreditService;

import java.util.ArrayList;

/**
 * A gift card's transactions: what was loaded on it and what was spent from it. The balance and
 * the card's sale details go to the screen that shows them.
 */
public class GiftcardHistoryFragment extends Fragment {

	private static final String CLASS_ID = "GiftcardHistoryFragment:";

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_availablecredits, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task starts here, after onCreateView, because onPostExecute looks up the progress
		// bar and the list inside rootView.
		new GetGiftCardHistoryTask(getActivity(), getArguments().getString("gcCode")).executeParallelly();
	}

	public class GetGiftCardHistoryTask extends RestoCommonTask {
		String gcCode;
		String errorMsg;
		CreditService.AvailalbeCreditResponse response;

		public GetGiftCardHistoryTask(Activity activity, String gcCode) {
			super(activity, false);
			this.gcCode = gcCode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = new CreditService(appContext).getAllCreditHistory(gcCode);
			} catch (Throwable t) {
				// Any failure is kept as text for onPostExecute, which runs on the UI thread and
				// is the only place the views are touched.
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetGiftCardHistoryTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// The fragment may have been removed while the request ran; without this check the
			// view and activity lookups below would act on a detached fragment.
			if (!isAdded()) return;
			rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
			if (response == null) {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "No history found for this gift card.");
				return;
			}
			ArrayList<Object> listHistory = new ArrayList<Object>();
			// Credits are added before debits, and either list may be null, in which case it is
			// skipped.
			if (response.getCreditList() != null) listHistory.addAll(response.getCreditList());
			if (response.getDebitList() != null) listHistory.addAll(response.getDebitList());
			ListView listView = rootView.findViewById(R.id.listviewAvailableCredits);
			listView.setAdapter(new CreditsListAdapter(listHistory, getActivity()));
			listView.setVisibility(View.VISIBLE);

			if (getParentFragment() instanceof GiftCardOptionsLisener) {
				((GiftCardOptionsLisener) getParentFragment()).onShowAvailableCredit(response.getAvailableCredit());
			} else if (getActivity() instanceof GiftCardHistoryActivity && response.getGiftCardSaleData() != null) {
				((GiftCardHistoryActivity) getActivity()).showGiftCardActivationDetails(response.getGiftCardSaleData(), response.getAvailableCredit());
			}
		}
	}
}
