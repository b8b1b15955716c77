/*
 * Fetches the SMS text for an order from the server behind a blocking loader and passes the text
 * and any error message to one callback. The callback decides which applies: on success errorMsg
 * is null, and on failure orderSmsMsg is null.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.vo.OrderData;

public class GetOrderSmsMsgTask extends LocServiceCommonTask{

	OrderData orderData;
	OnGetOrderSmsMsgCallback callback;
	String orderSmsMsg;
	String errorMsg = null;

	public GetOrderSmsMsgTask(Activity activity, OrderData orderData, OnGetOrderSmsMsgCallback callback) {
		super(activity, true);
		this.orderData		= orderData;
		this.callback		= callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Only the order's app order id is sent; nothing else from orderData is used.
			orderSmsMsg = new LocalOrderService(appContext).getOrderSMSFromServer(orderData.getAppOrderId());
		} catch (Throwable t) {
			errorMsg = t.getMessage();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			if(actContext!=null && !actContext.isFinishing()){
				// Both arguments can be null when the Throwable carried no message.
				callback.onGetOrderSmsMsg(orderSmsMsg, errorMsg);
			}

		}catch (Throwable t) {
			AppLoggingUtility.logError(appContext, t);
		}
	}

	public interface OnGetOrderSmsMsgCallback{
		public void onGetOrderSmsMsg(String orderSmsMsg, String errorMsg);
	}

}
