/*
 * Shows one courier delivery request, passed in through the launching Intent, and lets the user
 * refresh or cancel it. onCreate reads the DeliveryRequestData extra into the data field, and
 * setData copies it into the layout's text views and wires handlers for dialing the driver,
 * opening the tracking link and cancelling. The refresh menu item runs ManualRefreshDDDataTask,
 * which merges server values into the same data object and calls setData again. Cancelling sets
 * currentDialogAction and shows a yes/no dialog, and onDialogButtonClicked runs
 * CancelDoordashDeliveryTask only when that action is pending.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DeliveryRequestData;

public class DeliveryRequestDetailsActivity extends CommonActionBarActivity implements RestoCustomListener {

	private static final String CLASS_ID = "DeliveryRequestDetailsActivity: ";
	/**
	 * Delivery shown on screen; set from the Intent in onCreate and updated in place by
	 * ManualRefreshDDDataTask, so setData can only run once it is set.
	 */
	DeliveryRequestData data;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_del_req_details);
		setCustomToolbar(getString(R.string.lblDeliveryRequestDetailsActivity));
		// The extra key must match the one used by the launching screen; setData right after
		// dereferences data, so the extra is expected to be present.
		this.data = (DeliveryRequestData) getIntent().getParcelableExtra("DeliveryRequestData");
		setData();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		/* Hide home on menu */

		MenuItem miHome = menu.findItem(R.id.action_home);
		// Hides the home action and shows refresh before the superclass finishes preparing the
		// menu.
		miHome.setVisible(false);

		miHome = menu.findItem(R.id.action_refresh);
		miHome.setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_refresh) {
			// Starts a refresh on each press, then still passes the item to the superclass so its
			// own actions keep working.
			new ManualRefreshDDDataTask(this, data.getDeliveryId()).execute();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDialogButtonClicked(boolean isYesPressed) {
		// Acts only when the pending action is the cancel request set by the cancel button's
		// handler; resetting it to 0 first keeps a later dialog's yes from triggering another
		// cancel. The current login person id is passed as the order manager id.
		if(isYesPressed && currentDialogAction==AndroidAppConstants.DIALOG_ACTION_CancelDoordashDelivery){
			currentDialogAction = 0;
			new CancelDoordashDeliveryTask(true,data.getDeliveryId(), RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()).execute();
		}
	}

	public void setData() {
		TextView tvDasherNameVal = (TextView) findViewById(R.id.tvDasherNameVal);
		TextView tvDasherStatusVal = (TextView) findViewById(R.id.tvDasherStatusVal);
		TextView tvDelIdVal = (TextView) findViewById(R.id.tvDDDelIdVal);
		TextView tvDasherMobNoVal = (TextView) findViewById(R.id.tvDasherMobNoVal);
		TextView tvDasherTrackUrlVal = (TextView) findViewById(R.id.tvDDDelTrackUrlVal);
		TextView tvEstPickupTimeVal = (TextView) findViewById(R.id.tvEstPickupTimeVal);
		TextView tvEstDelTimeVal = (TextView) findViewById(R.id.tvEstDelTimeVal);
		TextView tvActualPickupTimeVal = (TextView) findViewById(R.id.tvActualPickupTimeVal);
		TextView tvActualDelTimeVal = (TextView) findViewById(R.id.tvActualDelTimeVal);
		TextView tvCancelOrder = (TextView) findViewById(R.id.tvCancelOrder);

		// A name is shown only when both parts are non-blank; a set first name with a blank last
		// name shows "-".
		String dasherName = !AndroidAppUtil.isBlank(data.getDasherFirstName()) && !AndroidAppUtil.isBlank(data.getDasherLastName())?(data.getDasherFirstName()+" "+data.getDasherLastName()):"-";
		tvDasherNameVal.setText(dasherName);
		tvDasherStatusVal.setText(!AndroidAppUtil.isBlank(data.getDasherStatus()) ?data.getDasherStatus()  : "-");
		tvDelIdVal.setText(String.valueOf(data.getDeliveryId()));

		tvDasherMobNoVal.setText(!AndroidAppUtil.isBlank(data.getDasherPhoneNo()) ? data.getDasherPhoneNo() : "-");
		// The tag holds the raw number, or empty when blank, so the click handler can tell a real
		// number from the "-" placeholder text.
		tvDasherMobNoVal.setTag(!AndroidAppUtil.isBlank(data.getDasherPhoneNo()) ? data.getDasherPhoneNo() : "");
		tvDasherMobNoVal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials only when the tag holds a number; tapping the "-" placeholder does
				// nothing.
				if(  !AndroidAppUtil.isBlank(v.getTag().toString())) {
					AndroidAppUtil.dialPhone(DeliveryRequestDetailsActivity.this, v.getTag().toString());
				}
			}
		});
		// Times at or below zero count as not set and show "-"; others are formatted in the time
		// zone from getRestoTimezone.
		tvEstPickupTimeVal.setText(data.getEstimatedPickupTime()>0?DateUtil.convertlongToString(this, data.getEstimatedPickupTime(),data.getRestoTimezone()):"-");
		tvEstDelTimeVal.setText(data.getEstimatedDelTime()>0?DateUtil.convertlongToString(this, data.getEstimatedDelTime(),data.getRestoTimezone()):"-");
		tvActualPickupTimeVal.setText(data.getActualPickupTime()>0?DateUtil.convertlongToString(this, data.getActualPickupTime(),data.getRestoTimezone()):"-");
		tvActualDelTimeVal.setText(data.getActualDelTime()>0?DateUtil.convertlongToString(this, data.getActualDelTime(),data.getRestoTimezone()):"-");

		tvDasherTrackUrlVal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads data at tap time, so it opens the tracking URL current when tapped.
				AndroidAppUtil.navigateToBrowser(DeliveryRequestDetailsActivity.this,data.getTrackingUrl());
			}
		});

		// Status is compared ignoring case; any status other than cancelled leaves the cancel
		// action visible.
		if(data.getDeliveryStatus().equalsIgnoreCase("cancelled")){
			tvCancelOrder.setVisibility(View.GONE);
		}else{
			tvCancelOrder.setVisibility(View.VISIBLE);
		}

		tvCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before the dialog opens so onDialogButtonClicked knows which action a
				// yes answer confirms.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CancelDoordashDelivery;
				new CommonAlertDialog(DeliveryRequestDetailsActivity.this).showDialog(DeliveryRequestDetailsActivity.this,getResources().getString(R.string.msgCancelDel), getResources().getString(R.string.lblYes),getResources().getString(R.string.lblNo));
			}
		});

	}


	/**
	 * Calls the order service off the UI thread to cancel the delivery, then reports the outcome
	 * with a toast.
	 */
	private class CancelDoordashDeliveryTask extends RestoCommonTask {

		boolean result;
		int ddDeliveryId;
		int orderManagerId;
		String errorMsg;

		public CancelDoordashDeliveryTask(boolean showProgressDialog, int ddDeliveryId, int orderManagerId) {
			super(DeliveryRequestDetailsActivity.this, showProgressDialog);
			this.ddDeliveryId = ddDeliveryId;
			this.orderManagerId = orderManagerId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				result = new OrderService(appContext).cancelDoordashDelivery(orderManagerId, ddDeliveryId);
			} catch(Throwable th){
				errorMsg = th.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			if(result){
				Toast.makeText(appContext, "Doordash delivery cancelled successfully.", Toast.LENGTH_SHORT).show();
				// On success the screen closes through onBackPressed.
				DeliveryRequestDetailsActivity.this.onBackPressed();
			}else{
				// A failure with no message, such as the service returning false, falls back to a
				// generic text.
				if(AppUtil.isNotBlank(errorMsg)){
					Toast.makeText(appContext, errorMsg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(appContext, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Fetches fresh delivery data by id and merges it into the data field on the UI thread.
	 */
	public class ManualRefreshDDDataTask extends RestoCommonTask {

		int ddDeliveryId;

		DeliveryRequestData delReqData;
		String errorMsg = null;

		public ManualRefreshDDDataTask(Activity activity, int ddDeliveryId) {
			super(activity, true);
			this.ddDeliveryId =  ddDeliveryId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				OrderService orderService = new OrderService(appContext);
				delReqData = orderService.manualRefreshDDData(ddDeliveryId);
			} catch(ApplicationException ae){
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);

			if(delReqData!=null){
				//driver details

				if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherFirstName())){
					// Driver name and phone are overwritten only with non-blank values, so a
					// refresh without driver details keeps those already shown.
					data.setDasherFirstName(delReqData.getDasherFirstName());
				}

				if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherLastName())){
					data.setDasherLastName(delReqData.getDasherLastName());
				}

				if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherPhoneNo())){
					data.setDasherPhoneNo(delReqData.getDasherPhoneNo());
				}

				// Status, tracking URL and actual times are copied as returned, even when empty or
				// zero; a zero time then shows "-".
				data.setDasherStatus(delReqData.getDasherStatus());

				//delivery Data
				data.setTrackingUrl(delReqData.getTrackingUrl());
				data.setActualPickupTime(delReqData.getActualPickupTime());
				data.setActualDelTime(delReqData.getActualDelTime());

			    // Redraws every field and re-registers the click listeners from the merged data.
			    setData();

			}

			// Checked separately from delReqData, so a message is shown whether or not data
			// arrived.
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				Toast.makeText(DeliveryRequestDetailsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling; CancelDoordashDeliveryTask also calls this to leave the screen
		// after a successful cancel.
		super.onBackPressed();
	}
}
