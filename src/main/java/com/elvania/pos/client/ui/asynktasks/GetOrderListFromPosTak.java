/*
 * Loads the order list for a delivery type and order type on a background thread and returns the
 * orders and a table-history map to an OnGetOrderListTaskListener. No blocking loader is
 * requested, and no dialog is shown here. On failure the listener gets the showErrorDialog flag,
 * so the caller decides whether to show an error.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderListResponse;
import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;
import java.util.HashMap;

public class GetOrderListFromPosTak extends LocServiceCommonTask{

	OnGetOrderListTaskListener callback;	
	OrderListResponse orderListResponse;
	boolean showErrorDialog;
	boolean getTableChangeHistory;
	private static final String CLASS_ID =  GetOrderListFromPosTak.class.getSimpleName()+": ";

	String deliveryType, orderType;

	public GetOrderListFromPosTak(Activity activity, OnGetOrderListTaskListener callback, boolean showErrorDialog, 
			String aDeliveryType, String aOrderType) {
		super(activity, false);
		this.deliveryType = aDeliveryType;
		this.orderType = aOrderType;
		this.callback = callback;
		this.showErrorDialog = showErrorDialog;
	}

	public GetOrderListFromPosTak(Activity activity, OnGetOrderListTaskListener callback, boolean showErrorDialog, 
			String aDeliveryType, String aOrderType, boolean aGetTableChangeHistory) {
		super(activity, false);
		this.deliveryType = aDeliveryType;
		this.orderType = aOrderType;
		this.callback = callback;
		this.getTableChangeHistory = aGetTableChangeHistory;
		this.showErrorDialog = showErrorDialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Failures are logged with the class tag and order type, and only the message is kept
			// for the listener.
			orderListResponse = new LocalOrderService(appContext).getOrderList(deliveryType, orderType);
		} catch (Throwable t) {
			AppLoggingUtility.logError(appContext, t, CLASS_ID+"-"+orderType + " : ");
			errorMsg = t.getMessage();
		}
		return null;
	}

	protected void onPostExecute(Void result) {

		// The parent's post-execute step runs first, even when the activity is already finishing.
		super.onPostExecute(result);


		if(actContext!=null && !actContext.isFinishing()){

			// Either check alone means failure. For example, a Throwable with a null message
			// leaves errorMsg blank, but orderListResponse stays null, so onGetOrderListTaskFailed
			// still runs with a null message.
			if(AppUtil.isNotBlank(errorMsg) || orderListResponse == null){
				callback.onGetOrderListTaskFailed(errorMsg, showErrorDialog);
			} else {
				// The list and map are passed straight from the response, so either may be null if
				// the service left them unset.
				callback.onGetOrderListTaskCompleted(orderListResponse.listOrders, orderListResponse.tableHistoryMap);
			}

		}
	}

	public interface OnGetOrderListTaskListener {
		public void onGetOrderListTaskCompleted(ArrayList<OrderData> listOrders, HashMap<Integer,TableHistoryData> tableHistoryMap);
		public void onGetOrderListTaskFailed(String errorMsg, boolean showErrorDialog);
	}

}
