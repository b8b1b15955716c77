/*
 * Fetches one order in the background through LocalOrderService and hands the outcome to a
 * DownloadOrderLisener on the UI thread. doInBackground stores the response, the error message and
 * a network-error flag in fields, and onPostExecute reads them after the parent's post-execute
 * step. Success is judged by whether an order payload came back, not by the result flag. On
 * failure the listener is told first, then an OK dialog is shown, with troubleshooting hooks when
 * the listener also implements TroubleshootingListener.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.client.ui.TroubleshootingListener;
import com.elvania.pos.common.vo.OrderResponse;

public class DownloadOrderTask extends LocServiceCommonTask{

	DownloadOrderLisener callback;;
	int appOrderId;
	String getOrderDataOnly, includeCategoryName;
	OrderResponse orderResponse;
	boolean result;
	boolean isNetworkError;
	/**
	 * Stays false when the six-argument constructor is used; it is forwarded to downloadOrder as
	 * is.
	 */
	boolean downloadPmtList = false;
	/**
	 * Not acted on here; it is only echoed back to whichever listener callback fires.
	 */
	boolean registerBroadcastreceiver = false;
	
	public interface DownloadOrderLisener {
		public void onOrderDownloadComplete(OrderResponse orderResponse, boolean registerBroadcastreceiver);
		public void onDownloadOrderFailed(String errorMessage, boolean registerBroadcastreceiver);
	}
	
	public DownloadOrderTask(Activity activity, DownloadOrderLisener callback, boolean showBlockLoader, int aIOId, 
			String aGetOrderDataOnly, String aIncludeCategoryName) {
		super(activity, showBlockLoader);
		this.callback = callback;
		this.appOrderId = aIOId;
		this.getOrderDataOnly = aGetOrderDataOnly;
		this.includeCategoryName = aIncludeCategoryName;
	}

	public DownloadOrderTask(Activity activity, DownloadOrderLisener callback, boolean showBlockLoader, int aIOId, 
			String aGetOrderDataOnly, String aIncludeCategoryName, boolean aRegisterBroadcastreceiver, boolean aDownloadPmtList) {
		super(activity, showBlockLoader);
		this.callback = callback;
		this.appOrderId = aIOId;
		this.getOrderDataOnly = aGetOrderDataOnly;
		this.includeCategoryName = aIncludeCategoryName;
		this.registerBroadcastreceiver = aRegisterBroadcastreceiver;
		this.downloadPmtList = aDownloadPmtList;
	}

	
	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// An ApplicationException also records whether it was a network error; any other
			// Throwable keeps only its message and leaves isNetworkError false.
			orderResponse = new LocalOrderService(appContext).downloadOrder(appOrderId, getOrderDataOnly, includeCategoryName, downloadPmtList);
			result = true;
		} catch (ApplicationException ae) {
			errorMsg = ae.getMessage();
			result = false;
			isNetworkError = ae.isNetworkError();
		} catch (Throwable te) {
			errorMsg = te.getMessage();
			result = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Returns before super.onPostExecute, so the parent's post-execute step does not run for a
		// destroyed activity.
		if (AndroidAppUtil.isActivityDestroyed(actContext)) {
			return;
		}

		try {
			super.onPostExecute(result);
			// A response without orderData counts as a failure even when no exception was thrown,
			// and errorMsg may then be null.
			if (orderResponse != null && orderResponse.orderData != null) {
				callback.onOrderDownloadComplete(orderResponse, registerBroadcastreceiver);		
			} else {
				callback.onDownloadOrderFailed(errorMsg, registerBroadcastreceiver);
				TroubleshootingListener troubleshootingListener = null;
				if(callback instanceof TroubleshootingListener){
					troubleshootingListener = (TroubleshootingListener)callback;
				}
				// A blank errorMsg falls back to the generic text; troubleshootingListener stays
				// null unless the callback also implements that interface.
				new POSAlertDialog().showOkDialog(actContext, !AppUtil.isBlank(errorMsg)?errorMsg:"Error occured while getting order. Please try again",isNetworkError,troubleshootingListener);
			}
		} catch (Throwable te) {
			AppLoggingUtility.logError(appContext, "DownloadOrdTask: "+Log.getStackTraceString(te));
		}
	}

}
