/*
 * Confirms an order on the server and asks for its details to go out by SMS or email, then reports
 * the result in an OK dialog. On success the in-memory order's status is also set to "OP".
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.vo.OrderData;

public class SendOrderDetailTask extends LocServiceCommonTask {

	OrderData orderData;
	String sendSms;
	String sendEmail;
	boolean result;
	
	public SendOrderDetailTask(Activity activity, String sendSms, String sendEmail, OrderData orderData) {
		super(activity, true);
		this.sendSms 		= sendSms;
		this.sendEmail 		= sendEmail;
		this.orderData 		= orderData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The sendSms and sendEmail strings are passed through unchanged as the delivery
			// choices.
			result = new LocalOrderService(appContext).confirmOrder(orderData.getAppOrderId(), sendSms, sendEmail);
		} catch (Throwable te) {
			errorMsg = te.getMessage();
			result = false;
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void voidObj) {
		// Returns before super.onPostExecute, so the parent's post-execute step is skipped for a
		// gone or finishing activity.
		if(actContext==null || actContext.isFinishing()){
			return;
		}
		try {
			super.onPostExecute(voidObj);
			if(result){
				// The local order is marked only after the server reported success.
				orderData.setOrderStatus("OP");
				String msg = "";
				// The message depends on sendSms alone: if both values are non-blank, the dialog
				// still says SMS.
				if(AppUtil.isNotBlank(sendSms)){
					msg = "Order detail SMS will send shortly.";
				} else {
					msg = "Order detail Email will send shortly.";
				}
				new POSAlertDialog().showOkDialog(actContext, msg);
			} else {
				String msg = "Something went worng.Please try again.";
				// A blank exception message falls back to the generic text.
				if(AppUtil.isNotBlank(errorMsg)){
					msg = errorMsg;
				}
				new POSAlertDialog().showOkDialog(actContext, msg);
			}
		} catch (Throwable te) {
			AppLoggingUtility.logError(appContext, te, "SendOrderDetailTask : ");
		}
	}
}
