/*
 * Asks the order service for the loyalty points that can be redeemed on an order and returns the
 * result and any error message to one callback. Whether a loader blocks the screen is chosen by
 * the caller.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.OrderData;

public class GetRedemableLoyaltyPointTask extends LocServiceCommonTask{

	OrderData orderData;
	String errorMsg = null;
	OnGetRedemableLoyaltyPoints callback;
	LoyaltiPointResult loyaltiPointResult=null;
	
	public GetRedemableLoyaltyPointTask(Activity activity, boolean showBlockLoader,OrderData orderData,OnGetRedemableLoyaltyPoints callback) {
		super(activity,showBlockLoader);
		this.orderData			= orderData;
		this.callback			= callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Calls the synchronous variant with the order's app order id; any failure keeps
			// loyaltiPointResult null.
			loyaltiPointResult	=	new LocalOrderService(appContext).getRedemableLoyaltyPoints4Order_sync(orderData.getAppOrderId());	
		} catch (Throwable te) {
			errorMsg = te.getMessage();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			// The parent's post-execute step has already run here; only the callback is skipped
			// for a gone or finishing activity.
			if(actContext==null || actContext.isFinishing()){
				return;
			} 
			// On failure loyaltiPointResult is null and errorMsg holds the message; a Throwable
			// with no message makes both null.
			callback.onGetRedemableLoyaltyPoints(loyaltiPointResult, errorMsg);
		}catch (Throwable t) {
			AppLoggingUtility.logError(appContext, t);
		}
	}

	public interface OnGetRedemableLoyaltyPoints{
		public void onGetRedemableLoyaltyPoints(LoyaltiPointResult loyaltiPointResult,String errorMsg);
	}
	
	
}
