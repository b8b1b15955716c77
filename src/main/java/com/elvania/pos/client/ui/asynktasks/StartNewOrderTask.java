/*
 * Creates a new order on the POS server from table, delivery type, guest count, order type,
 * expected delivery time, source and two flags. On success it makes that order the current one and
 * opens the menu list. On failure it shows an OK dialog that knows whether the error was network
 * related.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.vo.OrderData;

public class StartNewOrderTask extends LocServiceCommonTask{

	private int restaurantTableId;
	private String deliveryType;
	private int dineINGuest;
	private String orderType;
	private long expDelTime;
	private String orderSource;
	private String catBuffetOrdFlag;
	private String estimateOrderFlag;

	OrderData orderData;
	boolean isNetworkError = false;
	private static final String CLASS_ID = StartNewOrderTask.class.getSimpleName()+": ";

	public StartNewOrderTask(Activity activity, int aRestaurantTableId, String aDeliveryType, 
			int aDineINGuest, String aOrderType, long aExpDelTime, String aOrderSource, String aCatBuffetOrdFlag, String aEstimateOrderFlag) {
		super(activity, true);
		this.restaurantTableId = aRestaurantTableId;
		this.deliveryType = aDeliveryType;
		this.dineINGuest = aDineINGuest;
		this.orderType = aOrderType;
		this.expDelTime = aExpDelTime;
		this.orderSource = aOrderSource;
		this.catBuffetOrdFlag = aCatBuffetOrdFlag;
		this.estimateOrderFlag	= aEstimateOrderFlag;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// The service is built with actContext here, not appContext as in the other tasks.
			orderData = new LocalOrderService(actContext).initiateNewOrderPosServer(restaurantTableId, deliveryType, dineINGuest, orderType, expDelTime, orderSource, catBuffetOrdFlag, estimateOrderFlag);

		} catch (ApplicationException ae){
			errorMsg = ae.getMessage();
			// Only ApplicationException carries the network-error flag; other failures leave it
			// false.
			isNetworkError = ae.isNetworkError();
			AppLoggingUtility.logError(appContext, ae, CLASS_ID + " doInBackground : ");
		} catch (Throwable te) {
			errorMsg = te.getMessage();
			AppLoggingUtility.logError(appContext, te, CLASS_ID + " doInBackground : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			// No finishing-activity check is made before navigating or showing the dialog.
			super.onPostExecute(result);

			if(orderData != null ) {
				// The new order is recorded as the current one before navigation starts.
				new AppService(appContext).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
				// Order type "C" in any case passes "C" to the menu list; every other type passes
				// an empty string. For example, "c" gives "C" and "D" gives "".
				NavigationUtil.navigateToMenuListActivity(actContext, "C".equalsIgnoreCase(orderType) ? "C" : "");
			} else {
				// A failure with a null or blank message uses the generic text.
				String msg = AppUtil.isBlank(errorMsg)?"Error occured while starting new order. Please try again...":errorMsg;
				new POSAlertDialog().showOkDialog(actContext, msg, isNetworkError);
			} 
		} catch (Throwable t) {
			AppLoggingUtility.logError(appContext, t, CLASS_ID + "StartNewOrderTask : ");	
		}
	}


}
