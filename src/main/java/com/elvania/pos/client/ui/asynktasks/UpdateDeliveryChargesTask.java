/*
 * Applies a delivery charge and delivery address to an order on the server behind a blocking
 * loader. On success it copies the charge, app address id and delivery type "H" into the in-memory
 * order. It then refreshes the cart fragment if that fragment is visible and shows a confirmation;
 * on failure it shows an error dialog.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.vo.OrderData;

public class UpdateDeliveryChargesTask extends LocServiceCommonTask{

	/**
	 * Used as the log tag in both the background and post-execute error paths.
	 */
	private static final String CLASS_ID =  UpdateDeliveryChargesTask.class.getSimpleName();

	OrderData orderData;
	float deliveryCharges;
	int appDeliveryAddressId;
	int serverDelAddressId;
	private String notes;
	OrderCartFragment orderCartFragment;
	boolean result;
	
	public UpdateDeliveryChargesTask(Activity activity, OrderData orderData, float deliveryCharges, int appDeliveryAddressId,
			 int serverDelAddressId, String notes, OrderCartFragment orderCartFragment) {
		super(activity, true);
		this.deliveryCharges = deliveryCharges;
		this.appDeliveryAddressId = appDeliveryAddressId;
		this.notes = notes;
		this.serverDelAddressId = serverDelAddressId;
		this.orderData = orderData;
		this.orderCartFragment = orderCartFragment;
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Both the app-side and server-side address ids are sent, with the charge and notes,
			// for the order's app order id.
			result = new LocalOrderService(appContext).applyDeliveryCharges4Order(orderData.getAppOrderId(),appDeliveryAddressId,
					serverDelAddressId,deliveryCharges,notes);
		} catch (Throwable te) {
			errorMsg = te.getMessage();
			AppLoggingUtility.logError(appContext, te, CLASS_ID);
			result = false;
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void voidObj) {
		// Returns before super.onPostExecute when the activity is gone or finishing.
		if(actContext==null || actContext.isFinishing()){
			return;
		}
		try {
			super.onPostExecute(voidObj);
			if(result){
				// The local order changes only after the server reports success.
				// serverDelAddressId is sent to the server but is not stored here.
				orderData.setDeliveryCharges(deliveryCharges);
				orderData.setAppDeliveryAddressId(appDeliveryAddressId);
				orderData.setDeliveryType("H");
				// A null or hidden fragment leaves the cart display unrefreshed, though orderData
				// is already updated.
				if(orderCartFragment!=null && orderCartFragment.isVisible()){
					orderCartFragment.onOrderUpdated();
				}
				new POSAlertDialog().showOkDialog(actContext, "Delivery charges applied successfully.");
			} else {
				// Replaced by the exception message when one is available.
				String msg = "Delivery charges couldn't applied. Please try again.";
				if(AppUtil.isNotBlank(errorMsg)){
					msg = errorMsg;
				}
				new POSAlertDialog().showOkDialog(actContext, msg);
			}
		} catch (Throwable te) {
			AppLoggingUtility.logError(appContext, te, CLASS_ID+"UpdateDeliveryChargesTask");
		}
	}

}
