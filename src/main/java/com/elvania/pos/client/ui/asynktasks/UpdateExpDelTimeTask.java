/*
 * Changes an order's expected delivery time on the server behind a blocking loader. On success it
 * updates the in-memory order, copies the display order id from the cached current order and tells
 * the cart fragment to redraw the order date. On failure it shows an error dialog that knows
 * whether the cause was a network error.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;

public class UpdateExpDelTimeTask extends LocServiceCommonTask {

	long expDelTime;
	OrderCartFragment orderCartFragment;
	OrderData orderData;
	boolean result;
	boolean isNetworkError;

	public UpdateExpDelTimeTask(Activity activity, long expDelTime, OrderData orderData, OrderCartFragment orderCartFragment) {
		super(activity, true);
		this.expDelTime = expDelTime;
		this.orderCartFragment = orderCartFragment;
		this.orderData = orderData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Both the new time and the order's current expected time are sent.
			result = new LocalOrderService(appContext).updateExpectedDeliveryTime4Order(orderData.getAppOrderId(), expDelTime, orderData.getExpDeliveryTime());
		} catch (ApplicationException ae){
			errorMsg = ae.getMessage();
			AppLoggingUtility.logError(appContext, ae, "UpdateExpDelTimeTask");
			result = false;
			// Only ApplicationException sets the network flag; other failures leave it false for
			// the dialog.
			isNetworkError = ae.isNetworkError();
		} catch (Throwable te) {
			errorMsg = te.getMessage();
			AppLoggingUtility.logError(appContext, te, "UpdateExpDelTimeTask");
			result = false;
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void voidObj) {
		// A null fragment returns here as well, so neither the parent's post-execute step nor any
		// error dialog runs.
		if(actContext==null || actContext.isFinishing() || orderCartFragment == null){
			return;
		}
		try {
			super.onPostExecute(voidObj);
			if(result){
				// The new time is stored locally only after the server accepts it.
				orderData.setExpDeliveryTime(expDelTime);
				OrderData currentOrder = new AppService(appContext).getCurrentOrderInCache();
				// The display order id comes from the cached current order, whose result is used
				// without a null check.
				orderData.setDisplayOrderId(currentOrder.getDisplayOrderId());
				orderCartFragment.showOrderDate(true);
			} else {
				String msg = "Exptected Delivery Time couldn't updated. Please try again.";
				// A non-blank exception message replaces the default text.
				if(AppUtil.isNotBlank(errorMsg)){
					msg = errorMsg;
				}
				new POSAlertDialog().showOkDialog(actContext, msg, isNetworkError);
			}
		} catch (Throwable te) {
			AppLoggingUtility.logError(appContext, te, "UpdateExpDelTimeTask: onPostExecute: ");
		}
	}
}
