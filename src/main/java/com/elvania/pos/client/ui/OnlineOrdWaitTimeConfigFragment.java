/*
 * Setup-wizard screen that shows and saves the order wait times for dine-in, carryout and
 * delivery. renderUI fills three fields from the app configuration held in RestoAppCache. The save
 * button parses those fields and starts UpdateWaitTimeTask, which calls RestaurantService in the
 * background and then shows either a success alert or an error alert. onResume casts the host
 * activity to CommonActivity4SetupWizard to set the toolbar title, so the fragment must be hosted
 * by that activity.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.util.RestoAppCache;

public class OnlineOrdWaitTimeConfigFragment extends CommonFragment {
	
	private static final String CLASS_ID = OnlineOrdWaitTimeConfigFragment.class.getSimpleName()+": ";
	
	/**
	 * Returns a new instance with no arguments set.
	 */
	public static OnlineOrdWaitTimeConfigFragment getInstance() {
		return new OnlineOrdWaitTimeConfigFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching, and kept in rootView for renderUI and
		// the click handler.
		rootView = inflater.inflate(R.layout.fragment_waittime_config, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblOrderWaitTimeConfig);
	}
	
	/**
	 * Each field starts with the value currently held in the cached app config, converted to text.
	 */
	private void renderUI() {
		((EditText)rootView.findViewById(R.id.etDineInWaitTime))
		.setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime()));
		((EditText)rootView.findViewById(R.id.etCarryoutWaitTime))
		.setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime()));
		((EditText)rootView.findViewById(R.id.etDeliveryWaitTime))
		.setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime()));
		
		// The fields are read at click time, so any edits made after renderUI are what gets saved.
		rootView.findViewById(R.id.btnSaveOrderWaitTimes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text of each field is parsed with AppUtil.parseInt before being
				// sent.
				int dineInWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etDineInWaitTime)).getText().toString().trim());
				int carryoutWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etCarryoutWaitTime)).getText().toString().trim());
				int deliveryWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etDeliveryWaitTime)).getText().toString().trim());
				
				// The keyboard is hidden before the task starts.
				AndroidAppUtil.hideKeyboard(getActivity());
				new UpdateWaitTimeTask(getActivity(), dineInWaitTime, carryoutWaitTime, deliveryWaitTime).execute();
			}
		});
	}
	
	public class UpdateWaitTimeTask extends RestoCommonTask {
		
		int waitTime4DineIn;
		int waitTime4CarryOut;
		int waitTime4Delivery;
		/**
		 * Stays false unless the service call returns true.
		 */
		boolean result;
		String errorMsg;
		
		
		public UpdateWaitTimeTask(Activity activity, int dineInWaitTime, int carryoutWaitTime, int deliveryWaitTime) {
			super(activity, true);
			waitTime4DineIn = dineInWaitTime;
			waitTime4CarryOut = carryoutWaitTime;
			waitTime4Delivery = deliveryWaitTime;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void ... params) {
			try {
				RestaurantService ser = new RestaurantService(appContext);
				// Only ApplicationException is caught here; its message is kept for the alert, and
				// result stays false.
				result = ser.updateOrderWaitTimes_sync(waitTime4DineIn, waitTime4CarryOut, waitTime4Delivery);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// No alert is shown once the activity is gone or finishing.
			if (actContext == null || actContext.isFinishing())
				return;

			if(result) {
				POSAlertDialog alertDiag = new POSAlertDialog();
				alertDiag.showOkDialog(actContext, "Order wait time updated successfully.");
			} else {
				POSAlertDialog alertDiag = new POSAlertDialog();
				// Uses the service's error text when one exists, and a generic message otherwise.
				alertDiag.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
