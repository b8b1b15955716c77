/*
 * Fetches the recharge deals for the card named by the "gcCode" argument on a background task and
 * lists them through GCRechargeDealsListBaseAdapter, which calls this fragment back when a deal is
 * picked. The fragment implements GiftCardOptionsLisener only to receive that pick. It passes the
 * pick on to its parent fragment along with the card code and the deal's recharge amount, and its
 * other callbacks do nothing. A failed call, or an empty deal list, ends in an OK dialog instead
 * of a list.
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
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.vo.GiftCardRechargeOptionData;

import java.util.ArrayList;

/**
 * The recharge deals offered for a gift card. Choosing one moves on to paying for it.
 */
public class GiftcardRechargeFragment extends Fragment implements GiftCardOptionsLisener {

	private static final String CLASS_ID = "GiftcardRechargeFragment:";

	View rootView;
	String gcCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gc_recharge, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept in a field because both the background task and the later callback to the parent
		// need the card code.
		gcCode = getArguments().getString("gcCode");
		new GetRechargeDealsTask(getActivity()).executeParallelly();
	}

	/**
	 * The parent fragment must implement GiftCardOptionsLisener, or this cast fails when a deal is
	 * picked.
	 */
	@Override
	public void onRechargeOptionSelected(GiftCardRechargeOptionData rechargeOptionData) {
		((GiftCardOptionsLisener) getParentFragment()).onProceed2Payment(rechargeOptionData, gcCode, rechargeOptionData.getRechargeAmount());
	}

	@Override
	public void onShowAvailableCredit(float availableCredit) {
	}

	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData optionData, String gcCode, float rechargeAmount) {
	}

	@Override
	public void onBack() {
	}

	public class GetRechargeDealsTask extends RestoCommonTask {
		ArrayList<GiftCardRechargeOptionData> deals;
		String errorMsg;

		public GetRechargeDealsTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				deals = new GiftCardService(appContext).getGCRechargeDeals_sync(gcCode);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetRechargeDealsTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Guards against the fragment having left its activity while the deals were loading.
			if (!isAdded()) return;
			// An empty result is handled the same way as a failure, so the user gets a message
			// instead of a blank deals screen.
			if (deals == null || deals.isEmpty()) {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "No recharge deal is available for this gift card.");
				return;
			}
			((ListView) rootView.findViewById(R.id.lvRechargeDeals)).setAdapter(new GCRechargeDealsListBaseAdapter(deals, getActivity(), GiftcardRechargeFragment.this));
		}
	}
}
